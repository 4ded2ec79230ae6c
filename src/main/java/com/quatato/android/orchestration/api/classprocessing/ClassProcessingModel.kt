/*
 * Gradle settings model for the class-processing step. File paths come lazily from the shared
 * orchestration directory, and the options start with fixed defaults. User-supplied string
 * properties are exposed internally as classProcessingProperties, where known public keys are
 * rewritten to their internal AspectJ keys before use. ignoreMissingMetadata is a typed shortcut
 * that writes one such public key into the same property map.
 */
package com.quatato.android.orchestration.api.classprocessing

import java.io.File
import javax.inject.Inject
import org.gradle.api.JavaVersion
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property

open class ClassProcessingModel @Inject constructor(objectFactory: ObjectFactory, orchestrationDirectory: DirectoryProperty) {

    /**
     * The log path tracks the orchestration directory lazily, so a later change to that directory
     * moves the log file as well.
     */
    val logfile: RegularFileProperty = objectFactory.fileProperty().apply {
        set(
            orchestrationDirectory.map {
                it.file("classFileProcessorLog.log")
            }
        )
    }
    /**
     * Both Java targets default to 1.7 unless the build overrides them.
     */
    val javaSourceTarget: Property<JavaVersion> = objectFactory.property(JavaVersion::class.java).apply {
        set(JavaVersion.VERSION_1_7)
    }
    val javaOutputTarget: Property<JavaVersion> = objectFactory.property(JavaVersion::class.java).apply {
        set(JavaVersion.VERSION_1_7)
    }
    /**
     * By default only the main configuration is processed, not the test one.
     */
    val processMainConfiguration: Property<Boolean> = objectFactory.property(Boolean::class.java).apply {
        set(true)
    }
    val processTestConfiguration: Property<Boolean> = objectFactory.property(Boolean::class.java).apply {
        set(false)
    }
    /**
     * Free-form keys and values; any key without a mapping passes through unchanged.
     */
    val properties: MapProperty<String, String> = objectFactory.mapProperty(String::class.java, String::class.java)

    internal val androidBootClassPath: ListProperty<File> = objectFactory.listProperty(File::class.java)

    // Public property keys are translated to their internal AspectJ keys where a mapping exists
    internal val classProcessingProperties = properties.map {
        // If both a public key and its internal key are set, both map to the same key and toMap
        // keeps whichever entry comes last.
        it.entries.map { propEntry ->
            if (publicToInternalPropertyKeys.containsKey(propEntry.key))
                // The lookup cannot miss because containsKey was checked just above.
                publicToInternalPropertyKeys[propEntry.key] to propEntry.value
            else
                propEntry.key to propEntry.value
        }.toMap()
    }

    /**
     * Writes "true", replacing any value already stored under this key.
     */
    fun ignoreMissingMetadata() {
        properties.put(propertyIgnoreMissingMetadata, "true")
    }

    companion object {
        const val NAME = "classProcessing"
        private const val propertiesRootNamespace = "quatato"
        private const val propertiesClassProcessingNamespace = "$propertiesRootNamespace.classprocessing"
        /**
         * Resolves to "quatato.classprocessing.ignoreMissingMetaData".
         */
        private const val propertyIgnoreMissingMetadata = "${propertiesClassProcessingNamespace}.ignoreMissingMetaData"

        // Maps public property keys to the internal AspectJ property keys they stand for.
        internal val publicToInternalPropertyKeys: Map<String, String> =
                mapOf(propertyIgnoreMissingMetadata to "aspectj.debug565713")
    }
}
