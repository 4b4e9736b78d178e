/*
 * A NullPointerException subtype whose only constructor takes a message.
 */
package app.lazy;

public final class MissingValueException extends NullPointerException {
    public MissingValueException(String s) {
        super(s);
    }
}
