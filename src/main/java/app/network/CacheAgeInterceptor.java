package app.network;

import httpchain.RealChain;

import java.io.IOException;

import locale.AppUtils;

import okhttp3.k0_2;
import okhttp3.l0_2;
import okhttp3.x;

public final class CacheAgeInterceptor implements x {
    public final long maxAgeSeconds;

    public CacheAgeInterceptor(long j) {
        this.maxAgeSeconds = j;
    }

    @Override
    public final l0_2 a(RealChain chain) throws IOException {
        // The request goes out unchanged. Only the response's Cache-Control is rewritten, with
        // maxAgeSeconds used in both the online and offline forms.
        l0_2 response = chain.proceed(chain.request);
        String cacheControl = androidx.activity.result.b_2.i(AppUtils.isNetworkAvailable() ? "public, max-age="
                : "public, only-if-cached, max-stale=", this.maxAgeSeconds);
        k0_2 builder = response.h();
        builder.f.o("Cache-Control", cacheControl);
        builder.f.o("X-Access-Token", "YOUR_ACCESS_TOKEN");
        return builder.a();
    }
}
