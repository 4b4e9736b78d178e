/*
 * Wraps one `target` object whose role is picked at construction, with `type` recording that role;
 * each method casts `target` to the class it expects, so an instance works only with the methods
 * that match its role and others throw ClassCastException. Type 4 holds a flat list of alternating
 * names and values, type 12 an EnumMap of consent values, type 13 a parsed consent state, type 19
 * the cached settings file, and type 6 a crash handler task. Other instances wrap session, event,
 * logging or client objects passed through the two-argument constructor. Only adapt and toString
 * branch on `type`. The session methods share state through the runtime and prefs reached from
 * `target`.
 */
package analytics.events;

import airports.ListMapper;

import android.app.ActivityManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import binding.FlightDetailsBinding;

import chain.TaskChain;

import collect.KeyList;

import com.google.android.gms.internal.measurement.a4_2;
import com.google.android.gms.internal.measurement.d1_2;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.w0;

import compat.Clock;

import config.Settings;

import connector.Base;
import connector.Impl;

import conversion.Converter;

import events.Filters;
import events.OnEventListener;

import inject.provider.DelegateProvider;
import inject.ValueProvider;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import locator.ServiceLocator;

import logging.Logger;
import logging.TimedQueue;

import metrics.ConsentParser;
import metrics.ConsentState;
import metrics.ConsentType;
import metrics.ConsentValue;
import metrics.DefaultTransform;
import metrics.EventLoggerImpl;
import metrics.InternalEvents;
import metrics.MeasurementRuntime;
import metrics.Resolver;
import metrics.SessionManager;
import metrics.SessionPrefs;
import metrics.V3Transform;

import flights.Airline;
import flights.FlightLeg;
import flights.FlightSegment;

import net.zentero.zentero.App;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;

import okhttp3.n0_2;
import okhttp3.u_2;

import org.json.JSONException;
import org.json.JSONObject;

import parsing.Parser;

import reporting.Awaiter;
import reporting.CrashHandlerTask;
import reporting.FileUtils;
import reporting.ReportManager;

import response.AirlineInfo;
import response.AirportInfo;
import response.Dimension;
import response.Entry;
import response.Group;
import response.Leg;
import response.Option;
import response.Value;

import runtime.RuntimeComponent;

import app.mapping.SearchResultMapper;

import service.Handle;
import service.ServiceWrapper;

import settings.AppSettings;
import settings.SettingsTransform;

import startup.Descriptor;

import tasks.FareAdapter;
import tasks.Task;

public final class EventDispatcher implements EventLogger, FareAdapter, DelegateProvider, Converter, Resolver {
    /**
     * Role tag: adapt treats 6 differently from every other value, toString treats 12 differently,
     * and the other methods ignore it.
     */
    public final int type;
    /**
     * The wrapped object; its runtime class decides which methods can be called without a
     * ClassCastException.
     */
    public final Object target;

    public EventDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Builds an empty container for the given type: a TimedQueue for 3, an ArrayList of capacity
     * 20 for 4 (the name/value list used by addPair and findValue), an EnumMap keyed by
     * ConsentType for 12, and a ConcurrentHashMap of initial capacity 16 for every other value.
     */
    public EventDispatcher(int type) {
        this.type = type;
        switch (type) {
            case 3:
                TimeUnit unit = TimeUnit.MINUTES;
                this.target = new TimedQueue();
                break;
            case 4:
                this.target = new ArrayList(20);
                break;
            case 12:
                final Map enumMap = new EnumMap<ConsentType, ConsentValue>(ConsentType.class); 
                this.target = enumMap;
                break;
            default:
                this.target = new ConcurrentHashMap(16);
        }
    }   

    /**
     * Stores only the parser as target, with type 9.
     */
    public EventDispatcher(SearchResultMapper mapper, Parser settings) {
        this.type = 9;
        this.target = settings;
    }

    /**
     * Type 19: target is the settings JSON file inside the locator's directory, which
     * loadCachedSettings reads.
     */
    public EventDispatcher(ServiceLocator clock) {
        this.type = 19;
        this.target = new File((File) clock.directory, "com.crashlytics.settings.json");
    }

    /**
     * Type 6: the first branch of adapt reads the report manager from this task.
     */
    public EventDispatcher(CrashHandlerTask reportingCoordinator, String str) {
        this.type = 6;
        this.target = reportingCoordinator;
    }

    /**
     * Copies the entries into a new EnumMap, so later setConsentValue or setConsentFromCode calls
     * leave the caller's map unchanged.
     */
    public EventDispatcher(EnumMap enumMap) {
        this.type = 12;
        this.target = new EnumMap(ConsentType.class);
        ((EnumMap) this.target).putAll(enumMap);
    }

    /**
     * The result is a type 13 instance whose target is the ConsentState; TextUtils.isEmpty also
     * covers a null argument.
     */
    public static EventDispatcher fromString(String str) {
        // Only a single-character code is parsed; anything else stays uninitialized.
        ConsentState consentState = !TextUtils.isEmpty(str) && str.length() <= 1
                ? ConsentParser.fromChar(str.charAt(0))
                : ConsentState.UNINITIALIZED;
        return new EventDispatcher(consentState, 13);
    }

    /**
     * Requires target to be InternalEvents. A non-empty origin is rejected with
     * IllegalStateException, while a null or empty one logs the bundle as an "_err" event under
     * origin "auto", stamped with the current wall-clock time.
     */
    @Override
    public void logError(String origin, String name, Bundle bundle) {
        InternalEvents events = (InternalEvents) target;
        if (!TextUtils.isEmpty(origin)) {
            events.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        ((MeasurementRuntime) events.runtime).clock.getClass();
        events.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    /**
     * Appends without removing earlier entries of the same name, so duplicates accumulate; setPair
     * is the replacing variant. The name and value pass through u_2.a and u_2.b before the append.
     */
    public void addValidated(String name, String value) {
        u_2.a(name);
        u_2.b(value, name);
        addPair(name, value);
    }

    public void addSplit(String line) {
        // The search starts at index 1, so a leading colon is never the separator: "a:b" gives
        // name "a" and value "b", ":x:y" splits at index 2 into ":x" and "y", ":b" takes the
        // branch below and gives name "" and value "b", and "abc" gives name "" and value "abc".
        int indexOf = line.indexOf(":", 1);
        if (indexOf != -1) {
            addPair(line.substring(0, indexOf), line.substring(indexOf + 1));
            return;
        }
        String emptyName = "";
        if (line.startsWith(":")) {
            addPair(emptyName, line.substring(1));
            return;
        }
        addPair(emptyName, line);
    }

    @Override
    public Object convert(Object payload) {
        // A null result from the wrapped converter becomes an empty Optional rather than null.
        n0_2 requestBody = (n0_2) payload;
        return Optional.ofNullable(((Converter) target).convert(requestBody));
    }

    @Override
    public void logAppEvent(Bundle bundle) {
        // Forwards the bundle as an "_ae" event from origin "clx" unless the filters block it.
        Impl base = (Impl) (Base) target;
        base.getClass();
        // An early return here or in the key loop below leaves the bundle untouched; only the
        // forwarding path changes it.
        if (Filters.excludedNames.contains("clx") || Filters.excludedPrefixes.contains("_ae")) {
            return;
        }
        KeyList keyList = Filters.keys;
        int count = keyList.count;
        // Events carrying any of the filtered keys are not forwarded.
        for (int i1 = 0; i1 < count; i1++) {
            if (bundle.containsKey((String) keyList.get(i1))) {
                return;
            }
        }
        // Writes "_r" = 1 into the caller's own bundle, so the caller sees this extra key after
        // the call.
        bundle.putLong("_r", 1L);
        k1_2 measurementClient = (k1_2) base.measurement.client;
        measurementClient.a(new d1_2(measurementClient, "clx", "_ae", bundle, true));
    }

    @Override
    public Task adapt(Object result) {
        switch (this.type) {
            case 6: {
                    AppSettings settings = (AppSettings) result;
                    ReportManager reportingCoordinator = ((CrashHandlerTask) target).manager;
                    Task logResult;
                    if (settings == null) {
                        Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null);
                        logResult = d4_2.g(null);
                    } else {
                        // Passes both the crash-report task and the sender task to d4_2.k, whereas
                        // the default branch below discards those results and returns
                        // d4_2.g(null).
                        logResult = d4_2.k(Arrays.asList(ReportManager.sendCrashReports(reportingCoordinator), reportingCoordinator.sender.send(reportingCoordinator.config.chain, null)));
                    }
                    return logResult;
            }
            default: {
                    AppSettings AppSettings = (AppSettings) result;
                    Descriptor DataCollectionArbiter = (Descriptor) target;
                    Task logResult;
                    if (AppSettings == null) {
                        Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
                        logResult = d4_2.g(null);
                    } else {
                        // At startup the cached reports are sent, the sender is invoked and the
                        // reports handler is flushed, in that order; none of their results affect
                        // the returned task.
                        ReportManager reportingCoordinator2 = (ReportManager) DataCollectionArbiter.manager;
                        ReportManager.sendCrashReports(reportingCoordinator2);
                        reportingCoordinator2.sender.send(reportingCoordinator2.config.chain, null);
                        reportingCoordinator2.reportsHandler.flush(null);
                        logResult = d4_2.g(null);
                    }
                    return logResult;
            }
        }
    }

    public void addPair(String name, String value) {
        // Pairs are stored flat, with names at even indexes and each value at the following odd
        // index. The value is trimmed but the name is not, and a null value throws
        // NullPointerException on trim().
        ArrayList<String> arrayList = (ArrayList<String>) target;
        arrayList.add(name);
        arrayList.add(value.trim());
    }

    public String findValue(String name) {
        ArrayList arrayList = (ArrayList<String>) target;
        // Walks the pairs from the end, so the most recently added match wins, and compares names
        // case-insensitively. After addPair("A","1") and addPair("a","2") the list is [A,1,a,2];
        // the scan starts at index 2 and returns "2". An empty list starts at -2 and returns null.
        for (int i = arrayList.size() - 2; i >= 0; i -= 2) {
            String candidate = (String) arrayList.get(i);
            if (name.equalsIgnoreCase((String) candidate)) {
                return (String) arrayList.get(i + 1);
            }
        }
        return null;
    }

    @Override
    public Object get() {
        // Each call fetches a fresh handle from the wrapped provider and wraps it in a new
        // ServiceWrapper; nothing is cached.
        Handle connectionHandle = (Handle) ((ValueProvider) target).get();
        return new ServiceWrapper(connectionHandle);
    }

    public AppSettings parseSettings(JSONObject json) throws JSONException {
        // getInt throws JSONException when "settings_version" is missing or not numeric, and that
        // exception propagates to the caller.
        int version = json.getInt("settings_version");
        SettingsTransform jsonTransform;
        // Only version 3 gets V3Transform; any other version is logged as an error and falls back
        // to DefaultTransform, both built with the same argument 18.
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            jsonTransform = new DefaultTransform(18);
        } else {
            jsonTransform = new V3Transform(18);
        }
        return jsonTransform.apply((Settings) target, json);
    }

    public void handleUncaughtException(FlightDetailsBinding flightDetailsBinding, Thread thread, Throwable throwable) {
        ReportManager reportingCoordinator = (ReportManager) target;
        // Locking the report manager makes concurrently crashing threads handle their exceptions
        // one after another.
        synchronized (reportingCoordinator) {
            String message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.getName();
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            a4_2.d();
            long currentTimeMillis = System.currentTimeMillis();
            TaskChain taskChain = reportingCoordinator.config.chain;
            CrashHandlerTask callable = new CrashHandlerTask(reportingCoordinator, currentTimeMillis, throwable, thread, flightDetailsBinding);
            Task chainedTask;
            // The crash task is chained onto the current tail of the task chain under its lock and
            // becomes the new tail, so it runs after every task queued before it and before any
            // task queued later.
            synchronized (taskChain.lock) {
                Task task = taskChain.task;
                chainedTask = task.continueWith(taskChain.executor, new androidx.core.view.inputmethod.a_2(callable, 16));
                taskChain.task = chainedTask;
            }
            try {
                // Blocks the crashing thread until the chained work finishes; a timeout or any
                // other Exception is only logged, not rethrown.
                Awaiter.await(chainedTask);
            } catch (TimeoutException unused) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e);
            }
        }
    }

    public JSONObject loadCachedSettings() {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream fis = null;
        // Returns null when the file is missing, unreadable or not valid JSON, so callers must
        // treat null as no cached settings.
        try {
            File cachedSettingsFile = (File) target;
            if (!cachedSettingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            fis = new FileInputStream(cachedSettingsFile);
            String settingsJsonString = FileUtils.readString(fis);
            return new JSONObject(settingsJsonString);
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
            return null;
        } finally {
            // The finally block runs on every path, including the early return, so closeQuietly
            // may receive a null stream.
            FileUtils.closeQuietly(fis, "Error while closing settings cache file.");
        }
    }

    public void registerEventListener(OnEventListener onEventListener) {
        // Target is the measurement client; its listener list pairs each OnEventListener with the
        // proxy made for it.
        k1_2 measurementClient = (k1_2) target;
        ArrayList arrayList = measurementClient.c;
        g1_2 eventListenerProxy;
        // The duplicate check and the insertion share one lock on the list, so two threads
        // registering the same listener add only one pair; equality uses OnEventListener.equals.
        synchronized (arrayList) {
            for (int i1 = 0; i1 < arrayList.size(); i1++) {
                if (onEventListener.equals(((Pair) arrayList.get(i1)).first)) {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                }
            }
            eventListenerProxy = new g1_2(onEventListener);
            arrayList.add(new Pair(onEventListener, eventListenerProxy));
        }
        // Registration on the calling thread is tried only when the client's f field is set. If
        // that field is null, or the call throws one of the listed exceptions, control reaches the
        // final call, which hands a w0 built from the same proxy to the client.
        if (measurementClient.f != null) {
            try {
                measurementClient.f.registerOnMeasurementEventListener(eventListenerProxy);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException unused) {
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        measurementClient.a(new w0(measurementClient, eventListenerProxy, 3));
    }

    public void removePair(String name) {
        ArrayList arrayList = (ArrayList<String>) target;
        // Each match removes two elements at the same index, because the value shifts into the
        // name's slot after the first removal. Stepping back by 2 makes the loop re-check that
        // index, which now holds the next pair. Example: removing "a" from [a,1,A,2] leaves [A,2]
        // after the first match at 0, then matches again at 0 and leaves an empty list.
        for (int i1 = 0; i1 < arrayList.size(); i1 += 2) {
            if (name.equalsIgnoreCase((String) arrayList.get(i1))) {
                arrayList.remove(i1);
                arrayList.remove(i1);
                i1 -= 2;
            }
        }
    }

    /**
     * Replaces every case-insensitive match of the name with a single new pair at the end of the
     * list.
     */
    public void setPair(String name, String value) {
        u_2.a(name);
        u_2.b(value, name);
        removePair(name);
        addPair(name, value);
    }

    /**
     * Starts a session only when the current session has expired and the process importance is
     * 100, which is RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
     */
    public void checkForeground() {
        SessionManager APIKeys = (SessionManager)target;
        APIKeys.ensureInitialized();
        MeasurementRuntime runtime = (MeasurementRuntime) APIKeys.runtime;
        SessionPrefs prefs = runtime.sessionPrefs;
        MeasurementRuntime.checkSessionPrefs(prefs);
        Clock clock = runtime.clock;
        clock.getClass();
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            SessionPrefs tmpSessionPrefs = runtime.sessionPrefs;
            MeasurementRuntime.checkSessionPrefs(tmpSessionPrefs);
            // The flag is set before the foreground test. When the app is not in the foreground it
            // stays set, and the next updateSession call starts the session instead.
            tmpSessionPrefs.sessionFlag.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                MeasurementRuntime.checkLoggers(runtime.loggers);
                runtime.loggers.lifecycleLogger.logMessage("Detected application was in foreground");
                clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * Picks a logger from tag and the two flags, then chooses the log call by how many objects are
     * given.
     */
    public void logEvent(int tag, String message, List<Object> objects, boolean enableLogging, boolean useUnmodifiedLogger) {
        Logger log;
        RuntimeComponent eventLoggerImpl = (EventLoggerImpl)target;
        // Switching on tag - 1 maps tag 1 to testLogger and tag 4 to lifecycleLogger. Tags 5 and 2
        // go to a logger chosen by the flags, and any other tag goes to userLogger. Example: tag 2
        // with enableLogging false and useUnmodifiedLogger true selects eventLogger.
        switch (tag - 1) {
            case 0:
                MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.testLogger;
                break;
            case 3:
                MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.lifecycleLogger;
                break;
            case 4:
                // enableLogging takes precedence over useUnmodifiedLogger when both are true.
                if (enableLogging) {
                    MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                    log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.errorLogger;
                } else if (useUnmodifiedLogger) {
                    MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                    log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.warnLogger;
                } else {
                    MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                    log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.verboseLogger;
                }
                break;
            case 1:
                if (enableLogging) {
                    MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                    log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.debugLogger;
                } else if (useUnmodifiedLogger) {
                    MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                    log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.eventLogger;
                } else {
                    MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                    log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.infoLogger;
                }
                break;
            default:
                MeasurementRuntime.checkLoggers(((MeasurementRuntime) eventLoggerImpl.runtime).loggers);
                log = ((MeasurementRuntime) eventLoggerImpl.runtime).loggers.userLogger;
                break;
        }
        // One, two or three objects go to logValue, logPair or logTriple; zero or more than three
        // log only the message and drop the objects.
        int objects_size = objects.size();
        if (objects_size == 1) {
            log.logValue(objects.get(0), message);
        } else if (objects_size == 2) {
            log.logPair(objects.get(0), message, objects.get(1));
        } else if (objects_size != 3) {
            log.logMessage(message);
        } else {
            log.logTriple(message, objects.get(0), objects.get(1), objects.get(2));
        }
    }

    /**
     * Records activity at timestampMillis and starts a session when one is pending.
     */
    public void updateSession(long timestampMillis) {
        SessionManager sessionManager = (SessionManager)this.target;
        sessionManager.ensureInitialized();
        sessionManager.ensureActive();
        MeasurementRuntime runtime = (MeasurementRuntime) sessionManager.runtime;
        SessionPrefs prefs = runtime.sessionPrefs;
        MeasurementRuntime.checkSessionPrefs(prefs);
        // The expiry test runs before lastActive is overwritten below. On expiry a new session is
        // marked pending and the scheduler is flushed.
        if (prefs.isSessionExpired(timestampMillis)) {
            MeasurementRuntime.checkSessionPrefs(prefs);
            prefs.sessionFlag.set(true);
            runtime.getScheduler().flush();
        }
        MeasurementRuntime.checkSessionPrefs(prefs);
        prefs.lastActive.set(timestampMillis);
        // The flag may also have been set earlier by checkForeground, so a session left pending
        // there starts here.
        if (prefs.sessionFlag.get()) {
            startSession(timestampMillis);
        }
    }

    /**
     * Maps a numeric code to a consent source: -30 gives TCF, -20 and 0 both give API, -10 gives
     * MANIFEST and 30 gives INITIALIZATION. Any other code stores UNSET rather than leaving the
     * old entry in place.
     */
    public void setConsentFromCode(ConsentType consentType, int code) {
        ConsentValue consentPair = ConsentValue.UNSET;
        if (code != -30) {
            if (code != -20) {
                if (code == -10) {
                    consentPair = ConsentValue.MANIFEST;
                } else if (code != 0) {
                    if (code == 30 ) {
                        consentPair = ConsentValue.INITIALIZATION;
                    }
                } else {
                    consentPair = ConsentValue.API;
                }
            } else {
                consentPair = ConsentValue.API;
            }
        } else {
            consentPair = ConsentValue.TCF;
        }
        ((EnumMap)target).put(consentType, consentPair);
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 12:
                // Serializes as "1" followed by one code per ConsentType in declaration order,
                // with missing entries written as the code of UNSET.
                StringBuilder consentUserPreferences = new StringBuilder("1");
                ConsentType[] consentTypes = ConsentType.values();
                for (int i1 = 0; i1 < consentTypes.length; i1++) {
                    ConsentType consentType = consentTypes[i1];
                    ConsentValue consentSource = (ConsentValue)((EnumMap)target).get(consentType);
                    if (consentSource == null) {
                        consentSource = ConsentValue.UNSET;
                    }
                    consentUserPreferences.append(consentSource.toCode());
                }
                return consentUserPreferences.toString();
            default:
                // Every other type falls back to the default Object string.
                return super.toString();
        }
    }

    /**
     * Does nothing while the runtime is disabled.
     */
    public void startSession(long timestampMillis) {
        SessionManager sessionManager = (SessionManager)target;
        sessionManager.ensureInitialized();
        MeasurementRuntime runtime = (MeasurementRuntime) sessionManager.runtime;
        if (runtime.isEnabled()) {
            SessionPrefs prefs = runtime.sessionPrefs;
            MeasurementRuntime.checkSessionPrefs(prefs);
            prefs.lastActive.set(timestampMillis);
            runtime.clock.getClass();
            // The monotonic elapsed time is only logged; the session id below comes from
            // timestampMillis.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            MeasurementRuntime.checkLoggers(runtime.loggers);
            Logger eventLogger = runtime.loggers.lifecycleLogger;
            eventLogger.logValue(elapsedRealtime, "Session started, time");
            // The session id is the timestamp truncated to whole seconds, so 12345678 ms gives
            // 12345. It is set as the "_sid" user property, stored in prefs and sent in the "_s"
            // event bundle.
            long seconds = timestampMillis / 1000L;
            Long sessionIdValue = seconds;
            InternalEvents instance = runtime.events;
            MeasurementRuntime.checkEvents(instance);
            instance.setUserProperty(timestampMillis, sessionIdValue, "auto", "_sid");
            MeasurementRuntime.checkSessionPrefs(prefs);
            prefs.sessionId.set(seconds);
            // Clearing the flag keeps a later updateSession call from starting the same session
            // again.
            prefs.sessionFlag.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", seconds);
            MeasurementRuntime.checkEvents(instance);
            instance.logBundle(timestampMillis, bundle, "auto", "_s");
            // A non-empty stored referrer is reported in a separate "_ssr" event under key "_ffr";
            // a null or empty one skips that event.
            String referrer = prefs.referrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                MeasurementRuntime.checkEvents(instance);
                instance.logBundle(timestampMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    /**
     * Overwrites any existing value for this consent type directly, without the code mapping used
     * by setConsentFromCode.
     */
    public void setConsentValue(ConsentType storage_purpose, ConsentValue consent_status) {
        ((EnumMap)target).put(storage_purpose, consent_status);
    }
}
