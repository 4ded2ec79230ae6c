package com.quatato.android.orchestration.classprocessing

import java.io.File

/**
 * Gives the log file its own type, kept inline where the compiler can.
 */
@JvmInline
value class LogFile(val file: File)
