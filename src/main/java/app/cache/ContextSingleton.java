/*
 * Lazily creates one LocalStore for the whole process, guarded by the INSTANCE lock so concurrent
 * first callers all get the same store.
 */
package app.cache;

import android.content.Context;

import app.store.LocalStore;

public final class ContextSingleton
{
    public static final ContextSingleton INSTANCE = new ContextSingleton();

    public ContextSingleton()
    {
        this.store = null;
    }

    public static LocalStore getStore(Context context)
    {
        ContextSingleton singleton = INSTANCE;

        synchronized (singleton)
        {
            if (singleton.store == null)
            {
                // The application context is preferred, so the store does not keep the calling
                // activity alive; the given context is used only when there is none. The context
                // matters only on the first call; later calls return the existing store.
                Context target = context;
                Context app = context.getApplicationContext();

                if (app != null)
                {
                    target = context.getApplicationContext();
                }

                singleton.store = new LocalStore(target, 1);
            }

            LocalStore store = singleton.store;
            return store;
        }
    }

    public LocalStore store;
}
