package com.quatato.android.orchestration.classprocessing

import java.io.File

/**
 * Wraps the output directory in a type distinct from other File arguments.
 */
@JvmInline
value class OutputLocation(val directory: File)
