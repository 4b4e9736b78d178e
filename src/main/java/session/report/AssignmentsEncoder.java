/*
 * Writes an AssignmentsReport's assignments as one object field under the key "assignments". The
 * shared INSTANCE is used because the encoder holds no state.
 */
package session.report;

import app.builder.FieldKey;
import app.builder.TypedValueWriter;
import app.builder.ValueEncoder;

import java.io.IOException;

public final class AssignmentsEncoder implements ValueEncoder {
    public static final AssignmentsEncoder INSTANCE = new AssignmentsEncoder();
    public static final FieldKey ASSIGNMENTS_KEY = FieldKey.of("assignments");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        // The value must be an AssignmentsReport, and the writer a TypedValueWriter; anything else
        // throws ClassCastException.
        AssignmentsReport assignmentsReport = (AssignmentsReport) ((AssignmentsHolder) obj);
        ((TypedValueWriter) ((TypedValueWriter) obj2)).writeObject(ASSIGNMENTS_KEY, assignmentsReport.assignments);
    }
}
