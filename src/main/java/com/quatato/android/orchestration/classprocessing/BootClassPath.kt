/*
 * Wraps the boot class path files passed to ajc as -bootclasspath.
 */
package com.quatato.android.orchestration.classprocessing

import java.io.File

@JvmInline
value class BootClassPath(val path: List<File>)
