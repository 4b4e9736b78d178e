package schema;

/**
 * Exception thrown for unknown fields in a schema.
 */
public class UnknownFieldException extends SchemaException {
    public UnknownFieldException(String message) {
        super(message);
    }

    /**
     * Builds the message from the field index that had no match.
     */
    public UnknownFieldException(int index) {
        super("An unknown field for index " + index);
    }
}
