package event;

/**
 * Callback interface for error handling.
 */
public interface ErrorCallback {
    /**
     * Receives the exception that describes a failed operation.
     */
    void onError(Exception error);
}
