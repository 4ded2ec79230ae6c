/*
 * Gives the source class files a type distinct from other file lists.
 */
package com.quatato.android.orchestration.classprocessing

import java.io.File

@JvmInline
value class ClassSource(val source: List<File>)
