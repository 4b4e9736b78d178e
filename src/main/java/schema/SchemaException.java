/*
 * Abstract base for schema errors; extending IllegalArgumentException keeps them unchecked, so
 * callers need not declare them.
 */
package schema;

/**
 * Base exception for schema-related errors.
 */
public abstract class SchemaException extends IllegalArgumentException {
    public SchemaException(String message) {
        super(message);
    }

    public SchemaException(String message, Throwable cause) {
        super(message, cause);
    }
}
