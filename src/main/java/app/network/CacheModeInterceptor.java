package app.network;

import httpchain.RealChain;

import java.io.IOException;

import locale.AppUtils;

import okhttp3.k0_2;
import okhttp3.l0_2;
import okhttp3.x;

public final class CacheModeInterceptor implements x {
    // 0 selects the long cache lifetime, any other value the short one
    public final int mode;

    public CacheModeInterceptor(int i) {
        this.mode = i;
    }

    @Override
    public final l0_2 a(RealChain chain) throws IOException {
        // Both branches differ only in max age: mode 0 uses LONG_CACHE_SECONDS (3600), any other
        // mode uses SHORT_CACHE_SECONDS (300).
        switch (this.mode) {
            case 0: {
                long maxAge = ApiServiceFactory.LONG_CACHE_SECONDS;
                // The response is fetched first and its header rewritten afterwards. Online gives
                // max-age, offline gives only-if-cached with max-stale, both using the same
                // number.
                l0_2 response = chain.proceed(chain.request);
                String cacheControl = androidx.activity.result.b_2.i(AppUtils.isNetworkAvailable() ? "public, max-age="
                        : "public, only-if-cached, max-stale=", maxAge);
                k0_2 builder = response.h();
                builder.f.o("Cache-Control", cacheControl);
                return builder.a();
            }
            default: {
                long maxAge = ApiServiceFactory.SHORT_CACHE_SECONDS;
                l0_2 response = chain.proceed(chain.request);
                String cacheControl = androidx.activity.result.b_2.i(AppUtils.isNetworkAvailable() ? "public, max-age="
                        : "public, only-if-cached, max-stale=", maxAge);
                k0_2 builder = response.h();
                builder.f.o("Cache-Control", cacheControl);
                return builder.a();
            }
        }
    }
}
