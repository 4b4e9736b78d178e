/*
 * Declares four logging levels; their declaration order fixes each level's ordinal.
 */
package app.log;

public enum LogLevel {
    NONE, BASIC, HEADERS, BODY
}
