/*
 * Network interceptor that rewrites each response's Cache-Control with the age createCachedClient
 * passes in, and adds an X-Access-Token header.
 */
package app.network;

import java.io.IOException;

import locale.AppUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class CacheAgeInterceptor implements Interceptor {
    public final long maxAgeSeconds;

    public CacheAgeInterceptor(long j) {
        this.maxAgeSeconds = j;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Chosen per response: online gives "public, max-age=N", offline gives "public,
        // only-if-cached, max-stale=N", with N equal to maxAgeSeconds.
        String cacheControl = (AppUtils.isNetworkAvailable() ? "public, max-age="
                : "public, only-if-cached, max-stale=") + this.maxAgeSeconds;
        Response.Builder builder = response.newBuilder();
        builder.header("Cache-Control", cacheControl);
        builder.header("X-Access-Token", "YOUR_ACCESS_TOKEN");
        return builder.build();
    }
}
