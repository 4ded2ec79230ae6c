package com.quatato.android.orchestration.logging

/**
 * A coded log message; each entry enum holds its own thousand block of codes.
 */
interface LogEntry : LogMessage {
    val code: Int
}
