/*
 * Wraps the incremental-build flag so a plain Boolean cannot be passed by mistake.
 */
package com.quatato.android.orchestration.classprocessing

@JvmInline
value class Incremental(val incremental: Boolean)
