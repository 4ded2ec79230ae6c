/*
 * Gradle settings model for resource handling, whose build directory is a "resources" subdirectory
 * of the shared orchestration directory and is derived lazily from it.
 */
package com.quatato.android.orchestration.api.resources

import javax.inject.Inject
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.model.ObjectFactory

open class ResourceModel @Inject constructor(objectFactory: ObjectFactory, orchestrationDirectory: DirectoryProperty) {

    val buildDirectory: DirectoryProperty = objectFactory.directoryProperty().apply {
        set(
            orchestrationDirectory.map {
                it.dir("resources")
            }
        )
    }

    companion object {
        const val NAME = "resources"
    }
}
