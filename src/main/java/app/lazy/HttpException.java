/*
 * A runtime exception for HTTP failures. The HttpResponse constructor builds the message from the
 * status code and message, for example "HTTP 404 Not Found"; the other constructors take a
 * message, a message and cause, or nothing.
 */
package app.lazy;

import app.http.HttpResponse;

public class HttpException extends RuntimeException {
    public HttpException(HttpResponse httpResponse) {
        super("HTTP " + httpResponse.response.code + " " + httpResponse.response.message);
    }

    public HttpException() {
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
