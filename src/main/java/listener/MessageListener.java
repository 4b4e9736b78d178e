/*
 * Single-method callback receiving a MessageEvent; implementations decide how to react.
 */
package listener;

public interface MessageListener {
    void onEvent(MessageEvent event);
}
