/*
 * Forwards native session queries to a delegate held in an atomic reference, answering with the
 * shared empty c or with false while no delegate is set. The constructor registers a callback
 * built from this handler with the deferred dependency p. deferOpenSession logs at verbose level
 * and hands p a record of the session id, timestamp and report.
 */
package crashlytics;

import android.util.Log;

import j1.p;

import java.util.concurrent.atomic.AtomicReference;

import crashlytics.a_2;
import crashlytics.c;
import session.report.k1_2;

public final class NativeSessionHandler {
    /**
     * Shared fallback that getSession returns while delegateRef is still null.
     */
    public static final c EMPTY_HANDLER = new c();
    public final AtomicReference delegateRef = new AtomicReference(null);
    public final p deferredDependency;

    public NativeSessionHandler(p sessionContext) {
        this.deferredDependency = sessionContext;
        sessionContext.a(new androidx.core.view.inputmethod.a_2(this, 14));
    }

    public final c getSession(String str) {
        NativeSessionHandler handler = (NativeSessionHandler) this.delegateRef.get();
        return handler == null ? EMPTY_HANDLER : handler.getSession(str);
    }

    public final boolean hasSession() {
        NativeSessionHandler handler = (NativeSessionHandler) this.delegateRef.get();
        return handler != null && handler.hasSession();
    }

    public final boolean hasSessionFor(String sessionId) {
        NativeSessionHandler handler = (NativeSessionHandler) this.delegateRef.get();
        return handler != null && handler.hasSessionFor(sessionId);
    }

    public final void deferOpenSession(String sessionId, long timestamp, k1_2 report) {
        String message = androidx.activity.result.b_2.B("Deferring native open session: ", sessionId);
        // Level 2 is VERBOSE, so the message is written only when that tag is loggable at verbose
        // level.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        a_2 deferredSession = new a_2(sessionId, timestamp, report);
        this.deferredDependency.a(deferredSession);
    }
}
