/*
 * Declares how a double, long, int, boolean or any object is written to a JsonWriter. Each method
 * returns a TypedValueWriter, so calls can be chained, and may pass on an IOException.
 */
package app.builder;

import java.io.IOException;

public interface TypedValueWriter {

    TypedValueWriter writeDouble(JsonWriter writer, double value) throws IOException;

    TypedValueWriter writeLong(JsonWriter writer, long value) throws IOException;

    TypedValueWriter writeInt(JsonWriter writer, int value) throws IOException;

    TypedValueWriter writeBoolean(JsonWriter writer, boolean value) throws IOException;

    TypedValueWriter writeObject(JsonWriter writer, Object value) throws IOException;
}
