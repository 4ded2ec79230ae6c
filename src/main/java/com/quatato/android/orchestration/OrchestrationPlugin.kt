/*
 * Sets up an Android Gradle project in a fixed order: it checks the Gradle version and the Android
 * plugin, adds a Maven repository and a hidden "quatato" configuration that defaults to the
 * android-aspects library, builds the nested extension model, adds the AspectJ runtime dependency
 * and registers an AspectJTransformer. Either check failing throws a GradleException before
 * anything is added to the project. The extension and the configuration made earlier are handed to
 * the transformer, so the extension has to exist before configureTransformers looks up its nested
 * ClassProcessingModel.
 */
package com.quatato.android.orchestration

import com.quatato.android.orchestration.OrchestrationConstants.ANDROID_ASPECTS_DEPENDENCY_NOTATION
import com.quatato.android.orchestration.OrchestrationConstants.ANDROID_ASPECTS_REPOSITORY
import com.quatato.android.orchestration.OrchestrationConstants.ASPECTJ_RUNTIME_DEPENDENCY_NOTATION
import com.quatato.android.orchestration.OrchestrationConstants.PLUGIN_GRADLE_VERSION
import com.quatato.android.orchestration.OrchestrationConstants.PLUGIN_VERSION
import com.quatato.android.orchestration.ProjectConstants.PLUGIN_BUILD_DIR
import com.quatato.android.orchestration.api.OrchestrationModel
import com.quatato.android.orchestration.api.classprocessing.ClassProcessingModel
import com.quatato.android.orchestration.api.resources.ResourceModel
import com.quatato.android.orchestration.logging.PluginLogEntry
import com.quatato.android.orchestration.transformation.AspectJTransformer
import com.quatato.android.orchestration.util.androidExtension
import com.quatato.android.orchestration.util.androidPluginApplied
import com.quatato.android.orchestration.util.getNestedExtension
import org.gradle.api.GradleException
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.FileCollection
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging
import org.gradle.api.plugins.ExtensionAware
import org.gradle.util.GradleVersion

/**
 * Gradle Plugin: Quatato Orchestration
 *
 *  - Manages Gradle dependencies
 *  - Configuration extension model
 *
 */
class OrchestrationPlugin : Plugin<Project> {

    private val log: Logger = Logging.getLogger(javaClass)

    override fun apply(target: Project) {
        log.info(PluginLogEntry.VersionMessage.message, PLUGIN_VERSION)
        // Both checks run before any repository, configuration or extension is added, so a failed
        // check leaves the project untouched by this plugin.
        checkGradleVersion()
        checkForAndroidPlugin(target)
        createQuatatoMavenRepository(target)
        // create throws if a configuration named quatato already exists in this project.
        val configuration = createQuatatoConfiguration(target)
        // Must run before configureTransformers, which reads the nested ClassProcessingModel from
        // this extension by name.
        val orchestrationModel = configureExtension(target)
        configureRequiredDependencies(target)
        configureTransformers(target, orchestrationModel, configuration)
        log.lifecycle(PluginLogEntry.Applied.message, target.name)
    }

    /**
     * Create a Maven repository for Quatato aspect libraries
     */
    private fun createQuatatoMavenRepository(target: Project) =
        target.repositories.maven {
            it.url = ANDROID_ASPECTS_REPOSITORY
            it.name = "quatatoMavenRepository"
        }

    /**
     * Create a configuration for the Quatato android-aspects library
     */
    private fun createQuatatoConfiguration(target: Project) =
        target.configurations.create("quatato").apply {
            // Keeps the configuration from being visible outside this project.
            isVisible = false
            description = "Quatato Orchestration Plugin aspects configuration."
            // Gradle uses this default only if the configuration has no declared dependencies when
            // it is resolved, so a dependency the build adds to "quatato" replaces the default
            // android-aspects one.
            defaultDependencies { defaultDependencies ->
                defaultDependencies.add(target.dependencies.create(ANDROID_ASPECTS_DEPENDENCY_NOTATION))
            }
        }

    private fun configureExtension(project: Project): OrchestrationModel {
        val buildDirectory = project.layout.buildDirectory
        // The plugin's working directory is build/orchestration, derived through a provider so
        // that a later change to the build directory is followed.
        val pluginBuildDirectory = project.objects.directoryProperty()
        pluginBuildDirectory.set(buildDirectory.dir(PLUGIN_BUILD_DIR))
        // The project's ObjectFactory is passed as the constructor argument of OrchestrationModel.
        val orchestrationExtension = project.extensions
                .create(OrchestrationModel.NAME,
                        OrchestrationModel::class.java,
                        project.objects)
        // The nested models can only be attached if the created extension is ExtensionAware;
        // otherwise the build fails.
        if (orchestrationExtension is ExtensionAware) {
            orchestrationExtension.extensions.apply {
                val classProcessingModel = this.create(
                        ClassProcessingModel.NAME,
                        ClassProcessingModel::class.java,
                        project.objects,
                        pluginBuildDirectory)
                // Read lazily, so the boot classpath comes from the Android extension when the
                // property is queried; the provider has no value if androidExtension is null.
                classProcessingModel.androidBootClassPath.set(project.providers.provider {
                    project.androidExtension?.bootClasspath
                })
                // ResourceModel receives the same plugin build directory property as
                // ClassProcessingModel.
                this.create(ResourceModel.NAME,
                        ResourceModel::class.java,
                        project.objects,
                        pluginBuildDirectory)
            }
        } else {
            throw GradleException(PluginLogEntry.GradleExtensionAwareNull.message)
        }
        log.lifecycle(PluginLogEntry.AppliedExtension.message)
        return orchestrationExtension
    }

    /**
     * Example: on Gradle 6.7.0 the test 6.7.1 > 6.7.0 is true, so the error is logged and the
     * build stops; 6.7.1 or newer passes.
     */
    private fun checkGradleVersion() =
        with(GradleVersion.current()) {
            if (PLUGIN_GRADLE_VERSION > this) {
                log.error(PluginLogEntry.InvalidGradleVersion.message, this, PLUGIN_GRADLE_VERSION)
                throw GradleException("Gradle version ${PLUGIN_GRADLE_VERSION.version} required " +
                        "for Quatato Orchestration")
            }
        }

    /**
     * androidPluginApplied is read at apply time, so the Android plugin must already be applied
     * when this plugin is applied.
     */
    private fun checkForAndroidPlugin(target: Project) {
        if (!target.androidPluginApplied) {
            log.error(PluginLogEntry.AndroidNotApplied.message)
            throw GradleException("Android Gradle Plugin required for Quatato Orchestration.")
        }
    }

    /**
     * Register Aspect Transformer
     */
    private fun configureTransformers(target: Project,
                                      orchestrationModel: OrchestrationModel,
                                      configuration: Configuration) {
        val androidExtension = target.androidExtension
        if (androidExtension != null) {
            // A Configuration is itself a FileCollection; wrapping it in a property hands the
            // transformer the aspect files without resolving them here.
            val configurationFileCollection = target.objects.property(FileCollection::class.java)
            configurationFileCollection.set(configuration)
            androidExtension.registerTransform(AspectJTransformer(
                    orchestrationModel,
                    configurationFileCollection,
                    target.getNestedExtension<ClassProcessingModel>(
                            ClassProcessingModel.NAME)))
            if (log.isDebugEnabled)
                log.debug(PluginLogEntry.AspectJTransformAdded.message)
        } else {
            // This branch is reached if androidPluginApplied was true but no Android extension
            // could be obtained.
            log.error(PluginLogEntry.AndroidExtensionNotFound.message)
            throw GradleException("Android Gradle Plugin orchestrationModel " +
                    "required for Quatato Orchestration")
        }
    }

    /**
     * runtimeOnly puts the AspectJ runtime on the runtime classpath but not on the compile
     * classpath.
     */
    private fun configureRequiredDependencies(target: Project) =
        target.dependencies.add("runtimeOnly",
                ASPECTJ_RUNTIME_DEPENDENCY_NOTATION)

}
