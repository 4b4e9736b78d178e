/*
 * Forwards each message to LogPlatform's shared instance with level 4 and a null third argument.
 */
package app.log;

import platform.LogPlatform;

public final class Logger {
    public static final Logger instance = new Logger();

    public final void log(String message) {
        LogPlatform.instance.log(4, message, null);
    }
}
