package app.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import analytics.events.EventDispatcher;

import backends.BackendRegistry;

import config.AppConfig;

import data.DataCache;
import data.DataMapper;
import data.DataRepository;
import data.DataSource;

import di.provider.Factory;
import di.provider.InstanceFactory;

import dialog.GravitySide;

import event.Encoding;
import event.ErrorCallback;
import event.Event;
import event.Transformer;

import http.HttpMethods;
import http.ServiceContext;

import inject.Provider;
import inject.provider.DelegateProvider;
import inject.provider.InjectFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import net.zentero.zentero.R;

import okhttp3.g0_2;
import okhttp3.j0;
import okhttp3.v_2;
import okhttp3.w_2;

import scheduling.DefaultScheduler;
import scheduling.ScheduleTask;
import scheduling.Scheduler;

import session.SessionListener;
import session.SessionManager;
import session.SessionPolicy;
import session.SessionStore;

import store.EventStore;

import sync.ObservableHost;

import transport.EncodedPayload;
import transport.EventBuilder;
import transport.EventRecord;
import transport.PriorityContext;
import transport.TransportContext;
import transport.TransportRuntime;

import work.Baggage;

import worker.WorkerContext;

/**
 * One class serves several roles chosen by kind. Each role stores different types in the five
 * Object fields, so each method only works for kinds that put matching types there.
 */
public final class ViewHolderBinding implements ViewBinding, Factory, InjectFactory {

    public static ViewHolderBinding instance;

    public final int kind;
    public Object root;
    public Object method;
    public Object headers;
    public Object body;
    public Object config;

    /**
     * Creates the instance only when z is true; with false it can return null. Every field is
     * START except headers, which is END.
     */
    public static ViewHolderBinding getInstance(boolean z) {
        if (instance == null && z) {
            ViewHolderBinding viewHolderBinding = new ViewHolderBinding(0);
            GravitySide gravitySide = GravitySide.START;
            viewHolderBinding.root = gravitySide;
            viewHolderBinding.method = gravitySide;
            viewHolderBinding.headers = GravitySide.END;
            viewHolderBinding.body = gravitySide;
            viewHolderBinding.config = gravitySide;
            instance = viewHolderBinding;
        }
        return instance;
    }

    /**
     * i tracks the ID being checked, so the exception names the first missing child. The root must
     * be a LinearLayout. city_btn_back is checked but not kept.
     */
    public static ViewHolderBinding bind(View view) {
        int i = R.id.city_btn_back;
        if (((RelativeLayout) ViewBindings.findChildViewById(view, R.id.city_btn_back)) != null) {
            i = R.id.city_btn_erase;
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.city_btn_erase);
            if (button != null) {
                i = R.id.city_btn_nearest;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.city_btn_nearest);
                if (frameLayout != null) {
                    i = R.id.city_input;
                    EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.city_input);
                    if (editText != null) {
                        i = R.id.city_progress;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.city_progress);
                        if (progressBar != null) {
                            return new ViewHolderBinding((LinearLayout) view, button, frameLayout, editText, progressBar, 1);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ViewHolderBinding(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.root = obj;
        this.method = obj2;
        this.headers = obj3;
        this.body = obj4;
        this.config = obj5;
    }

    /**
     * Unlike ViewHolderBinding(5), this leaves method, headers and the tag map null.
     */
    public ViewHolderBinding(boolean z) {
        this.kind = 5;
    }

    public ViewHolderBinding(FrameLayout rootView, TextView titleView, TextView subtitleView, RelativeLayout headerLayout, LinearLayout contentLayout, CardView cardView) {
        this.kind = 3;
        this.root = rootView;
        this.method = titleView;
        this.headers = subtitleView;
        this.body = headerLayout;
        this.config = contentLayout;
    }

    public ViewHolderBinding(int i) {
        this.kind = i;
        switch (i) {
            case 5:
                // The shared empty map is immutable, so tag() swaps in a LinkedHashMap before its
                // first put.
                this.config = Collections.EMPTY_MAP;
                this.method = "GET";
                this.headers = new EventDispatcher(4);
                return;
            default:
                return;
        }
    }

    /**
     * setUrl must have run first.
     */
    public g0_2 build() {
        if (((w_2) this.root) == null) {
            throw new IllegalStateException("url == null");
        }
        return new g0_2(this);
    }

    @Override
    public Object get() {
        // Kinds 6 and 7 build their own types; any other kind falls through to SessionManager.
        // Providers are resolved on each call, so each call builds a new object.
        switch (this.kind) {
            case 6:
                return new DefaultScheduler((Executor) ((Provider) this.root).get(), (BackendRegistry) ((Provider) this.method).get(), (Baggage) ((Baggage) this.headers).get(), (EventStore) ((Provider) this.body).get(), (ObservableHost) ((Provider) this.config).get());
            case 7:
                return new DataRepository((ServiceContext) ((InstanceFactory) this.root).instance, (AppConfig) ((Provider) this.method).get(), (SessionStore) ((Provider) this.headers).get(), (DataCache) ((DelegateProvider) this.body).get(), (WorkerContext) ((Provider) this.config).get());
            default:
                return new SessionManager((DataSource) ((Provider) this.root).get(), (AppConfig) ((Provider) this.method).get(), (DataMapper) ((Provider) this.headers).get(), (SessionListener) ((Provider) this.body).get(), (SessionPolicy) ((DelegateProvider) this.config).get());
        }
    }

    @Override
    public View getRoot() {
        // Kind 3, and any kind other than 1 or 2, returns a FrameLayout root.
        switch (this.kind) {
            case 1:
                return (LinearLayout) this.root;
            case 2:
                return (RelativeLayout) this.root;
            default:
                return (FrameLayout) this.root;
        }
    }

    /**
     * Fields change only after every check passes, so a rejected call leaves the builder
     * unchanged. The body-required list is matched case-sensitively, so "post" without a body
     * passes. An unlisted method such as "DELETE" may omit the body.
     */
    public void setMethod(String str, j0 requestBody) {
        if (str == null) {
            throw new NullPointerException("method == null");
        }
        if (str.length() == 0) {
            throw new IllegalArgumentException("method.length() == 0");
        }
        if (requestBody != null && !HttpMethods.permitsRequestBody(str)) {
            throw new IllegalArgumentException(androidx.activity.result.b_2.C("method ", str, " must not have a request body."));
        }
        if (requestBody == null && (str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("REPORT"))) {
            throw new IllegalArgumentException(androidx.activity.result.b_2.C("method ", str, " must have a request body."));
        }
        this.method = str;
        this.body = requestBody;
    }

    public void setUrl(String str) {
        if (str == null) {
            throw new NullPointerException("url == null");
        }
        String str2 = null;
        // WebSocket schemes are mapped to their HTTP equivalents.
        if (str.regionMatches(true, 0, "ws:", 0, 3)) {
            str2 = "http:" + str.substring(3);
        } else if (str.regionMatches(true, 0, "wss:", 0, 4)) {
            str2 = "https:" + str.substring(4);
        }
        if (str2 != null) {
            str = str2;
        }
        v_2 urlBuilder = new v_2();
        urlBuilder.b(null, str);
        this.root = urlBuilder.a();
    }

    /**
     * Holds one value per class key. A null value removes the key, and cls.cast throws
     * ClassCastException when obj is not of that type.
     */
    public void tag(Class cls, Object obj) {
        if (cls == null) {
            throw new NullPointerException("type == null");
        }
        if (obj == null) {
            ((Map) this.config).remove(cls);
            return;
        }
        // Any empty map, including the shared immutable one, is replaced before writing. The
        // LinkedHashMap keeps insertion order.
        if (((Map) this.config).isEmpty()) {
            this.config = new LinkedHashMap<>();
        }
        ((Map) this.config).put(cls, cls.cast(obj));
    }

    public void removeHeader(String str) {
        ((EventDispatcher) this.headers).removePair(str);
    }

    /**
     * In this role, config holds the runtime, root the context, method the transport name, body
     * the transformer and headers the encoding.
     */
    public void enqueue(Event event, ErrorCallback errorCallback) {
        TransportRuntime runtime = (TransportRuntime) this.config;
        PriorityContext context = (TransportContext) this.root;
        String str = (String) this.method;
        Transformer transformer = (Transformer) this.body;
        // Checked before building anything, so a missing transformer fails on the caller's thread.
        if (transformer == null) {
            throw new NullPointerException("Null transformer");
        }
        Encoding encoding = (Encoding) this.headers;
        Scheduler scheduler = runtime.scheduler;
        TransportContext prioritizedContext = context.withPriority(event.priority);
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.metadata = new HashMap<>();
        // Both timestamps are taken at enqueue time, not when the task runs.
        eventBuilder.eventMillis = runtime.eventClock.getTime();
        eventBuilder.uptimeMillis = runtime.uptimeClock.getTime();
        eventBuilder.transportName = str;
        // The payload is transformed on the calling thread; only scheduling is handed to the
        // executor.
        eventBuilder.payload = new EncodedPayload(encoding, (byte[]) transformer.apply(event.payload));
        eventBuilder.code = null;
        EventRecord eventRecord = eventBuilder.build();
        // The runtime's scheduler must be a DefaultScheduler; any other type throws
        // ClassCastException.
        DefaultScheduler defaultScheduler = (DefaultScheduler) scheduler;
        defaultScheduler.executor.execute(new ScheduleTask(defaultScheduler, prioritizedContext, errorCallback, eventRecord, 0));
    }
}
