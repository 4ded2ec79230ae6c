/*
 * Holds the plugin's version, name and dependency coordinates, plus the minimum Gradle version and
 * the aspects Maven repository that OrchestrationPlugin reads while it is being applied.
 */
package com.quatato.android.orchestration

import java.net.URI
import org.gradle.util.GradleVersion

object OrchestrationConstants {

    const val PLUGIN_VERSION = "7.0.0"
    const val ASPECTJ_RUNTIME_DEPENDENCY_NOTATION = "org.aspectj:aspectjrt:1.9.7"
    const val PLUGIN_NAME = "Quatato Orchestration"
    /**
     * checkGradleVersion fails the build when the running Gradle is older than this; exactly 6.7.1
     * passes.
     */
    internal val PLUGIN_GRADLE_VERSION: GradleVersion = GradleVersion.version("6.7.1")

    const val ANDROID_ASPECTS_DEPENDENCY_NOTATION = "com.quatato.android:android-aspects:6.0.0"
    internal val ANDROID_ASPECTS_REPOSITORY =
            URI("https://artifacts.example/public/repositories/test-repo")
}
