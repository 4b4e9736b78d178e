/*
 * Keeps one process-wide tracker that binds and unbinds Android services, and records in a
 * concurrent map each ordinary ServiceConnection it binds. bind refuses a target whose package has
 * the stopped flag set. Connections of type y go straight to Context.bindService and are not
 * tracked. Other connections are recorded before binding and dropped again if binding throws or
 * returns false. unbind uses the map to decide whether an entry must be removed, and it ignores
 * the exceptions that unbinding can throw.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import e0.q_2;
import e0.y;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.cache.b_2;

public final class ConnectionTracker {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * tracker.
     */
    public static volatile ConnectionTracker instance = null;
    public static final Object lock = new Object();
    /**
     * bind stores each connection as both key and value; unbind unbinds the stored value.
     */
    public final ConcurrentHashMap boundConnections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        // The unsynchronized check avoids taking the lock after the tracker exists; the second
        // check inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker tracker = instance;
        q_2.f(tracker);
        return tracker;
    }

    public final void unbind(Context context, ServiceConnection conn) {
        boolean usesWrappedResultReceiver = conn instanceof y;
        // Connections of type y and connections this map never recorded are unbound directly, with
        // no map update.
        if (usesWrappedResultReceiver || !boundConnections.containsKey(conn)) {
            try {
                context.unbindService(conn);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            }
            return;
        }
        try {
            try {
                context.unbindService((ServiceConnection) boundConnections.get(conn));
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e2) {
            }
        } finally {
            // The finally block removes the entry even if unbindService throws an exception not
            // caught above.
            boundConnections.remove(conn);
        }
    }

    public final boolean bind(Context context, String str, Intent intent, ServiceConnection conn, int flags, Executor executor) {
        boolean bindService;
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // Tests the application's flag bit that the log message calls a stopped package;
                // an unknown package raises NameNotFoundException and binding goes ahead.
                if ((b_2.a(context).a.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        boolean usesWrappedResultReceiver = conn instanceof y;
        if (usesWrappedResultReceiver) {
            Executor executor2 = executor == null ? null : executor;
            // The executor overload of bindService exists only from API 29, so older devices, or a
            // call with no executor, use the flags overload.
            return Build.VERSION.SDK_INT >= 29 && executor2 != null ? context.bindService(intent, flags, executor2, conn) : context.bindService(intent, conn, flags);
        }

        ServiceConnection service = (ServiceConnection) boundConnections.putIfAbsent(conn, conn);
        // putIfAbsent returns the value already stored for an equal key, so the warning fires only
        // when a different object equal to conn is already tracked.
        if (service != null && conn != service) {
            Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", conn, str, intent.getAction()));
        }

        Executor executor3 = executor == null ? null : executor;

        // Set only after bindService returns, so the finally block removes the entry exactly when
        // bindService threw.
        boolean success = false;
        try {
            if (Build.VERSION.SDK_INT >= 29 && executor3 != null) {
                bindService = context.bindService(intent, flags, executor3, conn);
            } else {
                bindService = context.bindService(intent, conn, flags);
            }

            success = true;
        } finally {
            if (!success) {
                boundConnections.remove(conn, conn);
            }
        }
        // A false result means no binding was made, so the entry is removed and a later unbind
        // will not look for it.
        if (!bindService) {
            boundConnections.remove(conn, conn);
            return false;
        }
        return bindService;
    }
}
