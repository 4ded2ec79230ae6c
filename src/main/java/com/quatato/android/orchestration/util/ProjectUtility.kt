/*
 * Detects whether an Android plugin is applied, fetches the app or library extension, and looks up
 * an extension nested under a root extension, which defaults to the OrchestrationModel name.
 */
@file:JvmName("ProjectUtility")

package com.quatato.android.orchestration.util

import com.android.build.gradle.AppPlugin
import com.android.build.gradle.BaseExtension
import com.android.build.gradle.LibraryExtension
import com.android.build.gradle.LibraryPlugin
import com.android.build.gradle.api.AndroidBasePlugin
import com.android.build.gradle.internal.dsl.BaseAppModuleExtension
import com.quatato.android.orchestration.api.OrchestrationModel
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.gradle.api.plugins.ExtensionAware

internal val Project.androidPluginApplied: Boolean
    get() = plugins.hasPlugin(AndroidBasePlugin::class.java)

internal val Project.androidExtension: BaseExtension?
    get() {
        // App projects are checked before library ones; a project with neither plugin yields null
        // rather than an error.
        return if (plugins.hasPlugin(AppPlugin::class.java)) {
            extensions.getByType(BaseAppModuleExtension::class.java)
        } else if (plugins.hasPlugin(LibraryPlugin::class.java)) {
            extensions.getByType(LibraryExtension::class.java)
        } else {
            null
        }
    }

/**
 * Because T is erased, the cast cannot reject a wrong type, so a mismatch surfaces only where the
 * result is used.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Project.getNestedExtension(
    name: String,
    root: String = OrchestrationModel.NAME,
): T =
    try {
        (extensions.getByName(root) as? ExtensionAware)?.extensions?.getByName(name) as? T
            ?: throw GradleException("Could not retrieve nested extension: $name for root: $root")
    } catch (e: RuntimeException) {
        // Lookup failures are rewrapped here, including the GradleException thrown above, so
        // callers see one message with the cause attached.
        throw GradleException("Could not retrieve nested extension: $name for root: $root", e)
    }
