/*
 * Creates an API service object for one of three hosts, chosen by which constructor runs, and runs
 * two blocking fetches over it. The no-argument constructor uses ApiServiceFactory's shared
 * client. The Context one builds its own client around the shared disk cache. The CityActivity one
 * builds a client once per process and keeps it in ApiServiceFactory.instance. Each fetch casts
 * api to one service type, so fetchRates needs the Context-built client and fetchCities the
 * CityActivity-built one; any other pairing throws ClassCastException. Both fetches call
 * cancelRequest() before storing their new call in delegate and executing it.
 */
package cyvatix.api;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.zentero.zentero.ui.start.CityActivity;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import app.network.ApiServiceFactory;
import app.network.BaseNetworkClient;
import app.network.CacheModeInterceptor;
import app.airport.AirportEntry;
import app.locale.Language;
import app.mapping.ListMapper;
import locale.AppUtils;
import services.TravelpayoutsApi;
import services.YasenApi;
import services.PlacesApi;

import retrofit2.Call;

public final class ApiClient extends BaseNetworkClient {
    /**
     * Typed as Object; holds a TravelpayoutsApi, YasenApi or PlacesApi depending on the
     * constructor that ran.
     */
    public final Object api;

    public ApiClient() {
        this.api = ApiServiceFactory.createService("https://api.travelpayouts.com/", ApiServiceFactory.httpClient, TravelpayoutsApi.class);
    }

    public ApiClient(Context context) {
        Gson v2Gson = ApiServiceFactory.gson;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Connect and read timeouts get 10 s and 60 s here. They must be set before build()
        // copies the builder.
        builder.connectTimeout(10L, unit);
        builder.readTimeout(60L, unit);
        // The one 10 MiB disk cache that ApiServiceFactory's clients share.
        builder.cache(ApiServiceFactory.sharedCache(context));
        // Mode 0 here, against mode 1 for the places client; a network interceptor does not run
        // for responses OkHttp serves from its cache.
        builder.addNetworkInterceptor(new CacheModeInterceptor(0));
        this.api = ApiServiceFactory.createService("https://yasen.cyvatix.com/", builder.build(), YasenApi.class);
    }

    public ApiClient(CityActivity activity) {
        // Only the first CityActivity builds the client; later calls reuse the stored instance and
        // ignore their activity.
        if (ApiServiceFactory.instance == null) {
            File cacheDir = new File(activity.getFilesDir(), "http_cache");
            // 10485760 is 10 × 1024 × 1024, a 10 MiB cache of its own under the activity's files
            // directory, not the shared one.
            int size = 10485760;
            Cache cache = new Cache(cacheDir, (long) size);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.SECONDS;
            // Longer timeouts than the rates client: 100 s to connect and 120 s to read.
            builder.connectTimeout(100L, unit);
            builder.readTimeout(120L, unit);
            builder.cache(cache);
            builder.addNetworkInterceptor(new CacheModeInterceptor(1));
            ApiServiceFactory.instance = ApiServiceFactory.createService("https://places.cyvatix.com/", builder.build(), PlacesApi.class);
        }
        this.api = ApiServiceFactory.instance;
    }

    /**
     * Returns a copy of the response map with lowercased keys, or null when the body is null or
     * the call is interrupted. Other IOExceptions reach the caller.
     */
    public HashMap fetchRates() throws IOException {
        cancelRequest();
        Call<Map<String, Float>> call = ((YasenApi) this.api).getRates("YOUR_API_TOKEN");
        this.delegate = call;
        try {
            Map body = (Map) call.execute().body();
            if (body != null) {
                HashMap rates = new HashMap();
                for (Map.Entry entry : (Set<Map.Entry>) body.entrySet()) {
                    // Locale.ENGLISH keeps the lowercasing the same on every device locale, so
                    // "ABC" always becomes "abc", including under a Turkish locale.
                    rates.put(((String) entry.getKey()).toLowerCase(Locale.ENGLISH), (Float) entry.getValue());
                }
                return rates;
            }
        } catch (InterruptedIOException e) {
            // Restores the interrupt flag, except on timeouts, then falls through to return null,
            // the same as for an empty body. SocketTimeoutException is also an InterruptedIOException.
            if (!(e instanceof java.net.SocketTimeoutException)) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    /**
     * Requests places in the detected language and maps the body through ListMapper.toCities.
     * Interrupts, timeouts and refused connections give an immutable empty list. Other
     * IOExceptions reach the caller.
     */
    public List fetchCities() throws IOException {
        Language language = AppUtils.detectLanguage();
        // ZH is sent as EN; any other language is sent as itself.
        String lang = (language == Language.ZH ? Language.EN : language).toString();
        cancelRequest();
        Call<List<AirportEntry>> call = ((PlacesApi) this.api).getPlaces(lang);
        this.delegate = call;
        try {
            return ListMapper.toCities((List) call.execute().body());
        } catch (InterruptedIOException | ConnectException e) {
            return Collections.EMPTY_LIST;
        }
    }
}
