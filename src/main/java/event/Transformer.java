package event;

/**
 * Functional interface for transforming a value.
 */
public interface Transformer {
    /**
     * Maps one value to another, with both input and output untyped.
     */
    Object apply(Object data);
}
