/*
 * Gives a list of classpath files its own type, kept unboxed where the compiler can.
 */
package com.quatato.android.orchestration.classprocessing

import java.io.File

@JvmInline
value class ClassPath(val paths: List<File>)
