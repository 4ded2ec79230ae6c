/*
 * Weaves AspectJ aspects into the project's compiled classes during an Android Gradle build, or
 * passes those classes through unchanged. The transform consumes class files from the project and
 * its subprojects, and reads project, external library and tested-code inputs only as a class
 * path. It is not incremental, so each run clears the output before writing. transform asks
 * shouldProcessInputs which branch to take. When weaving, it builds a ClassFileProcessorArguments,
 * sets system properties, runs the processor, and then runs two copy steps into the output
 * provider.
 */
package com.quatato.android.orchestration.transformation

import com.android.build.api.transform.Context
import com.android.build.api.transform.QualifiedContent
import com.android.build.api.transform.Transform
import com.android.build.api.transform.TransformInput
import com.android.build.api.transform.TransformOutputProvider
import com.quatato.android.orchestration.api.OrchestrationModel
import com.quatato.android.orchestration.api.classprocessing.ClassProcessingModel
import com.quatato.android.orchestration.classprocessing.AspectJClassFileProcessor
import com.quatato.android.orchestration.classprocessing.BinaryAspects
import com.quatato.android.orchestration.classprocessing.BootClassPath
import com.quatato.android.orchestration.classprocessing.ClassFileProcessor
import com.quatato.android.orchestration.classprocessing.ClassFileProcessorArguments
import com.quatato.android.orchestration.classprocessing.ClassPath
import com.quatato.android.orchestration.classprocessing.ClassSource
import com.quatato.android.orchestration.classprocessing.Incremental
import com.quatato.android.orchestration.classprocessing.JavaTarget
import com.quatato.android.orchestration.classprocessing.LogFile
import com.quatato.android.orchestration.classprocessing.OutputLocation
import com.quatato.android.orchestration.logging.AspectJTransformerEntry
import com.quatato.android.orchestration.util.debug
import com.quatato.android.orchestration.util.warn
import org.gradle.api.GradleException
import org.gradle.api.file.FileCollection
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import org.gradle.api.provider.Property
import java.io.File

/**
 * Implementation of [Transform] that manipulates class files in an Android Gradle build to
 * perform AspectJ weaving.
 */
internal class AspectJTransformer(
    private val orchestrationModel: OrchestrationModel,
    private val aspectDependencyConfiguration: Property<FileCollection>,
    private val classProcessingModel: ClassProcessingModel,
    private val classFileProcessor: ClassFileProcessor = AspectJClassFileProcessor(),
    private val log: Logger = Logging.getLogger("AspectJTransformer")
) : Transform() {

    override fun getName(): String {
        return "AcmeWeaverAspectJTransformer"
    }

    override fun getInputTypes(): MutableSet<QualifiedContent.ContentType> {
        // Only class content is consumed, so resources are not passed to this transform.
        return mutableSetOf(QualifiedContent.DefaultContentType.CLASSES)
    }

    override fun isIncremental(): Boolean {
        // With false here, every run is treated as a full rebuild, which is why transform starts
        // with deleteAll and why Incremental(false) is passed to the processor.
        return false
    }

    override fun getScopes(): MutableSet<in QualifiedContent.Scope> {
        // These scopes are consumed, so both branches of transform must write their content back
        // out to the output provider.
        return mutableSetOf(QualifiedContent.Scope.PROJECT, QualifiedContent.Scope.SUB_PROJECTS)
    }

    /**
     * The referenced inputs from these scopes are read but not written out, and become the class
     * path passed to the processor.
     */
    override fun getReferencedScopes(): MutableSet<in QualifiedContent.Scope> {
        return mutableSetOf(QualifiedContent.Scope.PROJECT, QualifiedContent.Scope.EXTERNAL_LIBRARIES, QualifiedContent.Scope.TESTED_CODE)
    }

    @Suppress("LongMethod")
    override fun transform(
        context: Context?,
        inputs: Collection<TransformInput>?,
        referencedInputs: Collection<TransformInput>?,
        outputProvider: TransformOutputProvider?,
        isIncremental: Boolean
    ) {
        // Null or empty inputs only log a warning and return; the output is not cleared in this
        // case.
        if (inputs.isNullOrEmpty()) {
            log.warn(AspectJTransformerEntry.NoInputs)
        } else if (outputProvider == null) {
            // Without an output provider nothing can be written, so the build fails here.
            throw GradleException(AspectJTransformerEntry.OutputProviderNull.message)
        } else {
            // Clearing first means output left over from an earlier run cannot mix with this run's
            // output in either branch.
            outputProvider.deleteAll()
            if (shouldProcessInputs(context)) {
                // ASPECT J WEAVING CASE
                val quatatoAspects: List<File> = aspectDependencyConfiguration.getQuatatoAspects()
                val outputTypes: MutableSet<QualifiedContent.ContentType> = getOutputTypes()
                // The woven classes go to a location taken from the output provider for these
                // content types and the consumed scopes.
                val aspectJOutputLocation: File = outputProvider.getAspectJOutputLocation(
                    outputTypes,
                    scopes
                )
                // pass to AspectJ
                val arguments = ClassFileProcessorArguments(
                    classSource = ClassSource(inputs.collectCustomerSource()),
                    classPath = ClassPath(referencedInputs?.collectAllInputs() ?: emptyList()),
                    bootClassPath = BootClassPath(classProcessingModel.getBootClassPath()),
                    binaryAspects = BinaryAspects(quatatoAspects),
                    outputLocation = OutputLocation(aspectJOutputLocation),
                    logFile = LogFile(classProcessingModel.getLogFile()),
                    javaOutputTarget = JavaTarget(classProcessingModel.javaOutputTargetString),
                    javaSourceTarget = JavaTarget(classProcessingModel.javaSourceTargetString),
                    incremental = Incremental(false)
                )
                // System properties are set before process so that they are already in place when
                // the processor runs.
                classProcessingModel.configureSystemProperties()
                classFileProcessor.process(arguments)
                // copy aspects over
                aspectDependencyConfiguration.copyQuatatoAspectsToOutputLocation(
                    outputProvider,
                    inputTypes,
                    scopes
                )
                // The copy steps run only after process returns, so a processor failure leaves the
                // output cleared but without copied inputs.
                inputs.copyQuatatoSourceToOutput(
                    outputProvider,
                    inputTypes,
                    scopes
                )
            } else {
                // COPY CASE
                inputs.copyAllToOutput(
                    outputProvider,
                    inputTypes,
                    scopes
                )
            }
        }
    }

    /**
     * Weaving happens only when orchestration is enabled and the flag for the variant's kind (main
     * or test) is on. Any of these properties left unset counts as true.
     */
    private fun shouldProcessInputs(context: Context?): Boolean {
        val orchestrationEnabled = orchestrationModel.enabled.getOrElse(true)
        if (!orchestrationEnabled) {
            log.debug(AspectJTransformerEntry.EnableOrchestrationFalse)
        }
        // A variant name such as "debugAndroidTest" lowercases to a string containing "test" and
        // is treated as a test variant. A null context or variant name counts as main.
        val isTest: Boolean = context?.variantName?.toLowerCase()?.contains("test")
            ?: false
        val processMain: Boolean = classProcessingModel.processMainConfiguration.getOrElse(true)
        val processTest: Boolean = classProcessingModel.processTestConfiguration.getOrElse(true)
        // For example, orchestration enabled, variant "debugUnitTest" and processTestConfiguration
        // false gives false, so transform takes the copy branch.
        return orchestrationEnabled && ((!isTest && processMain) || (isTest && processTest))
    }
}
