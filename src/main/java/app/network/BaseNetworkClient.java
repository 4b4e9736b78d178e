package app.network;

import retrofit2.Call;

/**
 * Base of the network clients: keeps the pending call so that it can be cancelled.
 */
public abstract class BaseNetworkClient {
    // Holds the pending Call
    public Object delegate;

    public void cancelRequest() {
        // A null delegate or an already canceled call is left alone.
        Call call = (Call) this.delegate;
        if (call != null && !call.isCanceled()) {
            ((Call) this.delegate).cancel();
        }
    }

    public BaseNetworkClient() {
    }
}
