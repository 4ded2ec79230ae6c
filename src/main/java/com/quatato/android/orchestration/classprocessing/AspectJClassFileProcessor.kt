/*
 * Weaves precompiled aspects into existing class files by turning ClassFileProcessorArguments into
 * an ajc command line and running the AspectJ compiler once per process call. Each file list is
 * joined into one path string, the log file is created if missing, and a compiler comes from the
 * factory. After the run, any message at ERROR level or worse fails the Gradle build.
 */
package com.quatato.android.orchestration.classprocessing

import com.quatato.android.orchestration.logging.ClassFileProcessingEntry
import java.io.File
import org.aspectj.bridge.IMessage
import org.aspectj.bridge.IMessageHolder
import org.aspectj.bridge.MessageHandler
import org.aspectj.tools.ajc.Main
import org.gradle.api.GradleException

/**
 * Defaults to AspectJCompilerFactory and a new MessageHandler, and the same holder is used by
 * every process call on this instance.
 */
class AspectJClassFileProcessor internal constructor(
    private val compilerFactory: CompilerFactory<Main> = AspectJCompilerFactory,
    private val compilerMessageHolder: IMessageHolder = MessageHandler()
) : ClassFileProcessor {

    override fun process(arguments: ClassFileProcessorArguments) {
        // Joins with File.pathSeparator, so aspects a.jar and b.jar become "a.jar:b.jar" on Unix
        // and "a.jar;b.jar" on Windows.
        val aspects = arguments.binaryAspects.aspects.joinToString(File.pathSeparator) { it.path }
        val source = arguments.classSource.source.joinToString(File.pathSeparator) { it.path }
        val logFilePath = arguments.logFile.file.path
        val javaOutputTarget = arguments.javaOutputTarget.target
        val destination = arguments.outputLocation.directory.path
        val classPath = arguments.classPath.paths.joinToString(File.pathSeparator) { it.path }
        val javaSourceTarget = arguments.javaSourceTarget.target
        val bootClassPath = arguments.bootClassPath.path.joinToString(File.pathSeparator) { it.path }

        // Makes the parent directories and an empty file, so the path given to -log exists before
        // ajc runs.
        if (!arguments.logFile.file.exists()) {
            arguments.logFile.file.parentFile.mkdirs()
            arguments.logFile.file.createNewFile()
        }

        // -inpath takes compiled classes rather than sources, and -Xlint:ignore turns off lint
        // warnings.
        val args = arrayOf(
            "-aspectpath", aspects,
            "-inpath", source,
            "-target", javaOutputTarget,
            "-source", javaSourceTarget,
            "-d", destination,
            "-log", logFilePath,
            "-classpath", classPath,
            "-bootclasspath", bootClassPath,
            "-verbose",
            "-showWeaveInfo",
            "-Xlint:ignore"
        )

        val compiler = compilerFactory.create()
        compiler.run(args, compilerMessageHolder)

        // Failure is judged only from collected messages; true also counts messages more severe
        // than ERROR. With -log the compiler sends its messages to its own handler, not the holder.
        if (compilerMessageHolder.hasAnyMessage(IMessage.ERROR, true) ||
            compiler.messageHandler.hasAnyMessage(IMessage.ERROR, true)) {
            throw GradleException(ClassFileProcessingEntry.WeaveError.message)
        }
    }
}
