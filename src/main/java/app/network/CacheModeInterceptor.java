/*
 * Rewrites the Cache-Control header of each response after it comes back from the network, with a
 * lifetime that mode picks from ApiServiceFactory.
 */
package app.network;

import java.io.IOException;

import locale.AppUtils;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class CacheModeInterceptor implements Interceptor {
    // 0 selects the long cache lifetime, any other value the short one
    public final int mode;

    public CacheModeInterceptor(int i) {
        this.mode = i;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Mode 0 uses LONG_CACHE_SECONDS, one hour or 3600 seconds; any other mode uses
        // SHORT_CACHE_SECONDS, five minutes or 300 seconds.
        switch (this.mode) {
            case 0: {
                long maxAge = ApiServiceFactory.LONG_CACHE_SECONDS;
                Response response = chain.proceed(chain.request());
                // Network state is checked per response. For mode 0, online gives "public,
                // max-age=3600" and offline gives "public, only-if-cached, max-stale=3600".
                String cacheControl = (AppUtils.isNetworkAvailable() ? "public, max-age="
                        : "public, only-if-cached, max-stale=") + maxAge;
                Response.Builder builder = response.newBuilder();
                builder.header("Cache-Control", cacheControl);
                return builder.build();
            }
            default: {
                long maxAge = ApiServiceFactory.SHORT_CACHE_SECONDS;
                Response response = chain.proceed(chain.request());
                String cacheControl = (AppUtils.isNetworkAvailable() ? "public, max-age="
                        : "public, only-if-cached, max-stale=") + maxAge;
                Response.Builder builder = response.newBuilder();
                builder.header("Cache-Control", cacheControl);
                return builder.build();
            }
        }
    }
}
