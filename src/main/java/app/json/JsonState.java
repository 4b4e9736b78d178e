/*
 * JSON writer state: a buffer created per instance plus a depth counter starting at zero.
 */
package app.json;

import app.buffer.JsonBuffer;

public abstract class JsonState {
   public final JsonBuffer buffer = new JsonBuffer();
   public int depth = 0;
}
