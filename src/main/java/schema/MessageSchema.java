/*
 * Writes and reads objects through a Writer and Reader and exposes their FieldDescriptor.
 */
package schema;

import app.json.Reader;
import app.json.Writer;
import descriptor.FieldDescriptor;

public interface MessageSchema {
    void write(Writer writer, Object obj);
    Object read(Reader reader);
    FieldDescriptor getSchema();
}
