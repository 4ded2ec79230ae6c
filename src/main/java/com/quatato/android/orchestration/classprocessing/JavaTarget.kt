package com.quatato.android.orchestration.classprocessing

/**
 * Wraps the Java target string so it cannot be swapped with other strings.
 */
@JvmInline
value class JavaTarget(val target: String)
