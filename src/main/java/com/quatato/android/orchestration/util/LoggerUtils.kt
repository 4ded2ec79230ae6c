/*
 * Adds Logger overloads that log only a LogEntry's message, and only when that level is enabled.
 */
@file:JvmName("LoggerUtils")

package com.quatato.android.orchestration.util

import com.quatato.android.orchestration.logging.LogEntry
import org.gradle.api.logging.Logger

fun Logger.debug(logEntry: LogEntry) {
    if (isDebugEnabled) {
        debug(logEntry.message)
    }
}

fun Logger.warn(logEntry: LogEntry) {
    if (isWarnEnabled) {
        warn(logEntry.message)
    }
}
