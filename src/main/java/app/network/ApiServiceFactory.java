package app.network;

import android.content.Context;

import api.PlacesApi;

import app.log.HttpLogger;
import app.log.LogLevel;

import client.RestClient;

import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.l_2;
import com.google.gson.n_2;

import converter.JsonConverterFactory;

import executors.CallbackExecutor;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.zentero.zentero.data.api.serializers.StartSearchParamsSerializer;

import okhttp3.b0_2;
import okhttp3.c0_2;
import okhttp3.h_2;
import okhttp3.v_2;
import okhttp3.w_2;

import reflect.TypeReference;

import rest.BuiltInConverters;
import rest.BuiltInFactories;
import rest.PlatformDefaults;
import rest.ServiceInvocationHandler;

import search.StartSearchParams;

import util.Timeouts;

public abstract class ApiServiceFactory {
    public static final long LONG_CACHE_SECONDS;
    public static final long SHORT_CACHE_SECONDS;
    public static final com.google.gson.c gson;
    public static PlacesApi instance;
    public static final c0_2 httpClient;

    static {
        TimeUnit.DAYS.toSeconds(30L);
        // 1 hour is 3600 seconds and 5 minutes is 300 seconds. These feed CacheModeInterceptor's
        // two modes.
        LONG_CACHE_SECONDS = TimeUnit.HOURS.toSeconds(1L);
        SHORT_CACHE_SECONDS = TimeUnit.MINUTES.toSeconds(5L);
        // The logger is configured here but not attached to any client
        HttpLogger logger = new HttpLogger();
        LogLevel logLevel = LogLevel.BODY;
        if (logLevel == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        logger.level = logLevel;
        Excluder excluder = Excluder.l;
        l_2 longPolicy = l_2.DEFAULT;
        com.google.gson.a_2 namingPolicy = com.google.gson.a_2.IDENTITY;
        HashMap instanceCreators = new HashMap<>();
        ArrayList factories = new ArrayList<>();
        ArrayList hierarchyFactories = new ArrayList<>();
        n_2 objectStrategy = com.google.gson.c.k;
        n_2 numberStrategy = com.google.gson.c.l;
        LinkedList filters = new LinkedList<>();
        StartSearchParamsSerializer serializer = new StartSearchParamsSerializer();
        // StartSearchParams is the only type given a custom serializer; no other factories or
        // hierarchy factories are registered.
        factories.add(TreeTypeAdapter.e(new TypeReference<>(StartSearchParams.class), serializer));
        int size = factories.size();
        // Plain factories go first in reverse registration order, then hierarchy factories, also
        // reversed. The capacity leaves room for three extra entries.
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        boolean sqlTypesSupported = com.google.gson.internal.sql.a_2.a;
        // The instance receives copies, so later edits to these local lists do not reach it.
        HashMap instanceCreatorsCopy = new HashMap<>(instanceCreators);
        ArrayList factoriesCopy = new ArrayList<>(factories);
        ArrayList hierarchyFactoriesCopy = new ArrayList<>(hierarchyFactories);
        ArrayList filtersCopy = new ArrayList<>(filters);
        gson = new com.google.gson.c(excluder, namingPolicy, instanceCreatorsCopy, longPolicy, factoriesCopy,
                hierarchyFactoriesCopy, allFactories, objectStrategy, numberStrategy, filtersCopy);
        b0_2 builder = new b0_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // This shared client sets only the two timeouts, 10 and 60 seconds. It has no cache or
        // interceptor.
        builder.t = Timeouts.checkDuration(10L);
        builder.u = Timeouts.checkDuration(60L);
        httpClient = new c0_2(builder);
    }

    /**
     * Builds a new client on every call, with its own disk cache and a CacheAgeInterceptor that
     * stamps maxAgeSeconds onto every response.
     */
    public static c0_2 createCachedClient(Context context, long maxAgeSeconds) {
        // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB cache in the app's cache directory.
        h_2 cache = new h_2(context.getCacheDir(), 10485760L);
        b0_2 builder = new b0_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.t = Timeouts.checkDuration(10L);
        builder.u = Timeouts.checkDuration(60L);
        builder.i = cache;
        builder.a(new CacheAgeInterceptor(maxAgeSeconds));
        return new c0_2(builder);
    }

    /**
     * Returns a proxy implementing service, backed by a RestClient that sends through client to
     * url.
     */
    public static Object createService(String url, c0_2 client, Class service) {
        ArrayList converterFactories = new ArrayList();
        ArrayList callAdapterFactories = new ArrayList();
        v_2 urlBuilder = new v_2();
        urlBuilder.b(null, url);
        w_2 baseUrl = urlBuilder.a();
        List pathSegments = baseUrl.f;
        // The last path segment is empty only when url ends with a slash. For example, ".../api/"
        // passes and ".../api" throws.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
        }
        Objects.requireNonNull(client, "client == null");
        com.google.gson.c converterGson = gson;
        if (converterGson == null) {
            throw new NullPointerException("gson == null");
        }
        // Fails early if the static Gson setup left no instance, instead of failing on first use.
        converterFactories.add(new JsonConverterFactory(converterGson));
        CallbackExecutor callbackExecutor = PlatformDefaults.callbackExecutor;
        BuiltInFactories builtInFactories = PlatformDefaults.builtInFactories;
        ArrayList allCallAdapterFactories = new ArrayList(callAdapterFactories);
        List defaultCallAdapterFactories = builtInFactories.defaultCallAdapterFactories(callbackExecutor);
        allCallAdapterFactories.addAll(defaultCallAdapterFactories);
        List defaultConverterFactories = builtInFactories.defaultConverterFactories();
        // Order is fixed: built-in converters first, then the JSON converter, then the platform
        // defaults.
        ArrayList allConverterFactories = new ArrayList(defaultConverterFactories.size() + converterFactories.size() + 1);
        allConverterFactories.add(new BuiltInConverters(0));
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(defaultConverterFactories);
        List unmodifiableConverterFactories = Collections.unmodifiableList(allConverterFactories);
        List unmodifiableCallAdapterFactories = Collections.unmodifiableList(allCallAdapterFactories);
        defaultCallAdapterFactories.size();
        RestClient restClient = new RestClient(client, baseUrl, unmodifiableConverterFactories, unmodifiableCallAdapterFactories, callbackExecutor);
        // Proxy.newProxyInstance accepts only interfaces, so classes are rejected here with a
        // clearer message.
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Walks service and all its superinterfaces breadth-first. Any generic one is rejected,
        // and the message names service when the offender is a parent.
        ArrayDeque queue = new ArrayDeque(1);
        queue.add(service);
        while (!queue.isEmpty()) {
            Class candidate = (Class) queue.removeFirst();
            if (candidate.getTypeParameters().length != 0) {
                StringBuilder sb = new StringBuilder("Type parameters are unsupported on ");
                sb.append(candidate.getName());
                if (candidate != service) {
                    sb.append(" which is an interface of ");
                    sb.append(service.getName());
                }
                throw new IllegalArgumentException(sb.toString());
            }
            Collections.addAll(queue, candidate.getInterfaces());
        }
        return Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new ServiceInvocationHandler(restClient, service));
    }
}
