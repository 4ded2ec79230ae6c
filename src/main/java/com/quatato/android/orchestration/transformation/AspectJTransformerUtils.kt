/*
 * Helpers for an Android Gradle transform that runs AspectJ: they gather the files of the
 * transform inputs and split them with a path regex into quatato build output and all other
 * source. They copy inputs, that quatato output or the aspects jar to locations from the
 * TransformOutputProvider. Other helpers read a ClassProcessingModel to get system properties,
 * Java version strings, the boot class path and a renamed log file. An absent input list, aspects
 * file, boot class path or log file stops the build with a GradleException.
 */
@file:JvmName("AspectJTransformerUtils")

package com.quatato.android.orchestration.transformation

import com.android.build.api.transform.DirectoryInput
import com.android.build.api.transform.Format
import com.android.build.api.transform.JarInput
import com.android.build.api.transform.QualifiedContent
import com.android.build.api.transform.TransformInput
import com.android.build.api.transform.TransformOutputProvider
import com.quatato.android.orchestration.OrchestrationConstants.ANDROID_ASPECTS_DEPENDENCY_NOTATION
import com.quatato.android.orchestration.api.classprocessing.ClassProcessingModel
import com.quatato.android.orchestration.logging.AspectJTransformerEntry
import com.quatato.android.orchestration.logging.ClassFileProcessingEntry
import org.gradle.api.GradleException
import org.gradle.api.JavaVersion
import org.gradle.api.file.FileCollection
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import org.gradle.api.provider.Provider
import java.io.File
import java.nio.file.Files
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * True when the path has a "/quatato-" directory followed later by "/build", e.g.
 * ".../quatato-core/build/...".
 */
private val quatatoSourceFilter = { file: File -> ".*/quatato-.*/build.*".toRegex().containsMatchIn(file.path) }

/**
 * Negation of quatatoSourceFilter, so the two filters split any file list between them;
 * ".../app/build/classes" lands here, ".../quatato-core/build/libs" does not.
 */
private val customerSourceFilter = { file: File -> quatatoSourceFilter(file).not() }

/**
 * Copies the source file as a Jar output; a directory of classes is copied as a directory output.
 *
 * @param outputProvider  the output provider instance for this transformer.
 * @param inputTypes      allows the transformer to indicate the content types this instance will be based on.
 * @param scopes          allows the transformer to indicate the scopes it applies to.
 */
private fun File.copyAsJar(outputProvider: TransformOutputProvider, inputTypes: MutableSet<QualifiedContent.ContentType>, scopes: MutableSet<in QualifiedContent.Scope>): File {
    // A directory's full path names its output slot; copyRecursively and copyTo run with overwrite
    // off, so an existing target makes the copy throw.
    if (this.isDirectory) {
        return outputProvider.getContentLocation(this.path, inputTypes, scopes, Format.DIRECTORY).also { this.copyRecursively(it) }
    }
    val outputJarFile = outputProvider.getContentLocation(this.path, inputTypes, scopes, Format.JAR)
    return this.copyTo(outputJarFile)
}

/**
 * Copies the source file as a Jar output.
 *
 * @param outputProvider  the output provider instance for this transformer.
 * @param inputTypes      allows the transformer to indicate the content types this instance will be based on.
 * @param scopes          allows the transformer to indicate the scopes it applies to.
 */
private fun JarInput.copyAsJar(outputProvider: TransformOutputProvider, inputTypes: MutableSet<QualifiedContent.ContentType>, scopes: MutableSet<in QualifiedContent.Scope>): File {
    // The slot is named by the input's name rather than its file path, so two jars with the same
    // name get the same slot.
    val outputJarFile = outputProvider.getContentLocation(this.name, inputTypes, scopes, Format.JAR)
    return this.file.copyTo(outputJarFile)
}

/**
 * Within each TransformInput the jar files come before the directory files; an empty iterable
 * gives an empty list, and only a null receiver throws.
 */
fun Iterable<TransformInput>?.collectAllInputs(): List<File> {
    return this
        ?.flatMap { it.jarInputs + it.directoryInputs }
        ?.map { it.file }
        ?: throw GradleException(AspectJTransformerEntry.NullReferences.message)
}


fun Iterable<TransformInput>.collectCustomerSource(): List<File> {
    return collectAllInputs()
        .filter(customerSourceFilter)
}

/**
 * An absent property map does nothing, and entries whose name is null or empty are skipped. Each
 * other pair is set JVM-wide, so it stays in effect for all later work in the Gradle process.
 */
fun ClassProcessingModel.configureSystemProperties(logger: Logger = Logging.getLogger("AspectJTransformer")) {
    classProcessingProperties
        .getOrNull()
        ?.forEach { propName, propValue ->
            if (!propName.isNullOrEmpty()) {
                System.setProperty(propName, propValue)
                if (logger.isDebugEnabled) {
                    logger.debug(ClassFileProcessingEntry.SetSystemProperty.message, propName, propValue)
                }
            }
        }
}

/**
 * The fixed name and DIRECTORY format mean the same types and scopes give the same folder on each
 * call.
 */
fun TransformOutputProvider.getAspectJOutputLocation(outputTypes: MutableSet<QualifiedContent.ContentType>, scopes: MutableSet<in QualifiedContent.Scope>): File =
    this.getContentLocation("quatatoAspectJOutputClasses", outputTypes, scopes, Format.DIRECTORY)

/**
 * Slots are named by each input's name; copyRecursively on a jar file just copies that single file
 * to the slot.
 */
fun Iterable<TransformInput>.copyAllToOutput(outputProvider: TransformOutputProvider, inputTypes: MutableSet<QualifiedContent.ContentType>, scopes: MutableSet<in QualifiedContent.Scope>) {
    this.forEach { input: TransformInput ->
        input.directoryInputs.forEach { dir: DirectoryInput ->
            outputProvider.getContentLocation(dir.name, inputTypes, scopes, Format.DIRECTORY).let { location ->
                dir.file.copyRecursively(location)
            }
        }

        input.jarInputs.forEach { jar: JarInput ->
            outputProvider.getContentLocation(jar.name, inputTypes, scopes, Format.JAR).let { location ->
                jar.file.copyRecursively(location)
            }
        }
    }
}


/**
 * Only paths matching quatatoSourceFilter are copied, so a directory there becomes a DIRECTORY
 * output and a file becomes a JAR output.
 */
fun Iterable<TransformInput>.copyQuatatoSourceToOutput(outputProvider: TransformOutputProvider, inputTypes: MutableSet<QualifiedContent.ContentType>, scopes: MutableSet<in QualifiedContent.Scope>) {
    collectAllInputs()
        .filter(quatatoSourceFilter)
        .forEach {
            it.copyAsJar(outputProvider, inputTypes, scopes)
        }
}

fun Provider<FileCollection>.getQuatatoAspects(): List<File> {
    // Index 1 is the second colon-separated part, such as "name" in "group:name:version"; the
    // first file in the tree whose name contains it is returned as a one-item list, and no match
    // throws.
    val name = ANDROID_ASPECTS_DEPENDENCY_NOTATION.split(":")[1]
    return getOrNull()
        ?.asFileTree
        ?.firstOrNull { file: File -> file.name.contains(name) }
        ?.let { listOf(it) }
        ?: throw GradleException(AspectJTransformerEntry.NullAspectsFile.message)
}

fun Provider<FileCollection>.copyQuatatoAspectsToOutputLocation(outputProvider: TransformOutputProvider, inputTypes: MutableSet<QualifiedContent.ContentType>, scopes: MutableSet<in QualifiedContent.Scope>) {
    getQuatatoAspects()
        .forEach { aspectJarFile: File ->
            aspectJarFile.copyAsJar(outputProvider, inputTypes, scopes)
        }
}

fun Iterable<TransformInput>.copyJarInputToOutput(outputProvider: TransformOutputProvider, inputTypes: MutableSet<QualifiedContent.ContentType>, scopes: MutableSet<in QualifiedContent.Scope>) {
    flatMap { it.jarInputs }
        .forEach { jarInput ->
            jarInput.copyAsJar(outputProvider, inputTypes, scopes)
        }
}

/**
 * An absent value falls back to VERSION_1_7, which prints as "1.7".
 */
val ClassProcessingModel.javaOutputTargetString: String
    get() = javaOutputTarget
        .getOrElse(JavaVersion.VERSION_1_7)
        .toString()

val ClassProcessingModel.javaSourceTargetString: String
    get() = javaSourceTarget
        .getOrElse(JavaVersion.VERSION_1_7)
        .toString()

fun ClassProcessingModel.getBootClassPath(): List<File> {
    return androidBootClassPath
        .getOrNull()
        ?: throw GradleException(AspectJTransformerEntry.NullAndroidBootClassPath.message)
}

/**
 * Creates the configured log file if it is missing, then moves it to a sibling named "<name
 * without extension>-<dd.MM.yyyy-HH.mm.ss.SSS>.log" and returns that path; the suffix is always
 * ".log", so "trace.txt" becomes "trace-….log".
 */
fun ClassProcessingModel.getLogFile(): File {
    val logFile = (logfile.asFile
        .getOrNull() ?: throw GradleException(AspectJTransformerEntry.NullLogFile.message))
    if (logFile.exists().not()) {
        logFile.parentFile.mkdirs()
        logFile.createNewFile()
    }
    val now = LocalDateTime.now()
    val fmt = DateTimeFormatter.ofPattern("dd.MM.yyyy-HH.mm.ss.SSS")
    val nowStr = fmt.format(now)
    val newFileName = "${logFile.nameWithoutExtension}-${nowStr}.log"


    val thisPath = logFile.toPath()
    val path = thisPath.resolveSibling(newFileName)
    // Names differ only by the millisecond, so a second call within the same millisecond skips the
    // move and returns the file that already exists.
    if (Files.exists(path).not()) {
        Files.move(thisPath, path)
    }
    return path.toFile()
}
