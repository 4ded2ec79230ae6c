package com.quatato.android.orchestration.classprocessing

/**
 * Processes already compiled classes, as one weave described by the arguments.
 */
interface ClassFileProcessor {
    fun process(arguments: ClassFileProcessorArguments)
}
