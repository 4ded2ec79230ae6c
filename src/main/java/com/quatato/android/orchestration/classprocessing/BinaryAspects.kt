/*
 * Wraps the list of aspect files passed to ajc as -aspectpath.
 */
package com.quatato.android.orchestration.classprocessing

import java.io.File

@JvmInline
value class BinaryAspects(val aspects: List<File>)
