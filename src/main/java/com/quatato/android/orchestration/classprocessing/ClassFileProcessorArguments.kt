/*
 * Bundles the inputs for one class file processing run: class sources, class paths, aspects, the
 * output and log locations, the Java targets and an incremental setting.
 */
package com.quatato.android.orchestration.classprocessing

data class ClassFileProcessorArguments(
    val classSource: ClassSource,
    val classPath: ClassPath,
    val bootClassPath: BootClassPath,
    val binaryAspects: BinaryAspects,
    val outputLocation: OutputLocation,
    val logFile: LogFile,
    val javaOutputTarget: JavaTarget,
    val javaSourceTarget: JavaTarget,
    val incremental: Incremental
)
