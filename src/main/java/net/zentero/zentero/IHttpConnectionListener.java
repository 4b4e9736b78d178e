package net.zentero.zentero;

import java.io.IOException;

import org.json.JSONException;

/**
 * Receives the failure cases of an HTTP request, one method per kind.
 */
public interface IHttpConnectionListener {
    public void onInvalidTimeException();
    public void onSocketTimeoutException();
    public void onJSONException(JSONException jsonException);
    public void onIOException(IOException ioException);
}
