package app.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.zentero.zentero.data.api.serializers.StartSearchParamsSerializer;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import search.StartSearchParams;

import services.PlacesApi;

public abstract class ApiServiceFactory {
    public static final long LONG_CACHE_SECONDS;
    public static final long SHORT_CACHE_SECONDS;
    public static final Gson gson;
    public static PlacesApi instance;
    public static final OkHttpClient httpClient;
    private static Cache diskCache;

    static {
        TimeUnit.DAYS.toSeconds(30L);
        // 1 hour is 3600 seconds and 5 minutes is 300 seconds. These feed CacheModeInterceptor's
        // two modes.
        LONG_CACHE_SECONDS = TimeUnit.HOURS.toSeconds(1L);
        SHORT_CACHE_SECONDS = TimeUnit.MINUTES.toSeconds(5L);
        StartSearchParamsSerializer serializer = new StartSearchParamsSerializer();
        // StartSearchParams is the only type given a custom serializer.
        gson = new GsonBuilder().registerTypeAdapter(StartSearchParams.class, serializer).create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // This shared client sets only the two timeouts, 10 and 60 seconds. It has no cache or
        // interceptor.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * The server every service is built on: the system property zentero.server (for example
     * http://127.0.0.1:8765/) when it is set, else defaultUrl.
     */
    public static String baseUrl(String defaultUrl) {
        String server = System.getProperty("zentero.server");
        return server != null ? server : defaultUrl;
    }

    public static synchronized Cache sharedCache(Context context) {
        if (diskCache == null) {
            diskCache = new Cache(new File(context.getCacheDir(), "http_cache"), 10485760L);
        }
        return diskCache;
    }

    /**
     * Builds a new client on every call, sharing one disk cache, with a CacheAgeInterceptor that
     * stamps maxAgeSeconds onto every response.
     */
    public static OkHttpClient createCachedClient(Context context, long maxAgeSeconds) {
        // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB cache in a subdirectory of the app's
        // cache directory.
        Cache cache = sharedCache(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(60L, TimeUnit.SECONDS);
        builder.cache(cache);
        builder.addNetworkInterceptor(new CacheAgeInterceptor(maxAgeSeconds));
        return builder.build();
    }

    /**
     * Returns an implementation of service that sends through client to url (or to the server
     * baseUrl names), reading JSON with gson. url must end in a slash.
     */
    public static <T> T createService(String url, OkHttpClient client, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl(url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        return retrofit.create(service);
    }
}
