package com.quatato.android.orchestration.classprocessing

/**
 * Gives the compiler that a ClassFileProcessor runs.
 */
interface CompilerFactory<T> {
    fun create(): T
}
