/*
 * Shared default JsonState, reachable through the INSTANCE singleton.
 */
package app.json;

public final class JsonDefaults extends JsonState {
   public static final JsonDefaults INSTANCE = new JsonDefaults();
}
