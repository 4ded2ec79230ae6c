package com.quatato.android.orchestration.logging;

/**
 * Declared in Java so that Kotlin callers read getMessage() as the property message.
 */
public interface LogMessage {
    String getMessage();
}
