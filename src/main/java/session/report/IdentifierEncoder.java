/*
 * Writes an IdentifierReport's identifier as one object field under the key "identifier", through
 * a stateless shared INSTANCE.
 */
package session.report;

import app.builder.FieldKey;
import app.builder.TypedValueWriter;
import app.builder.ValueEncoder;

import java.io.IOException;

public final class IdentifierEncoder implements ValueEncoder {
    public static final IdentifierEncoder INSTANCE = new IdentifierEncoder();
    public static final FieldKey IDENTIFIER_KEY = FieldKey.of("identifier");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((TypedValueWriter) ((TypedValueWriter) obj2)).writeObject(IDENTIFIER_KEY, ((IdentifierHolder) ((IdentifierReport) obj)).identifier);
    }
}
