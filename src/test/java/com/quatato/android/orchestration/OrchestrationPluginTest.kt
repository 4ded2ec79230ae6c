/*
 * Checks what applying the Quatato orchestration plugin adds to a ProjectBuilder project: a named
 * Maven repository, the quatato and runtimeOnly dependencies, the quatato extension with its
 * nested classProcessing and resources models, and one transform on the android extension.
 * androidProject builds the project for these tests and for AspectJTransformerTest. The Android
 * plugin must be applied before the Quatato plugin, since applying Quatato alone fails.
 */
package com.quatato.android.orchestration

import com.android.build.gradle.BaseExtension
import com.quatato.android.orchestration.api.OrchestrationModel
import com.quatato.android.orchestration.api.classprocessing.ClassProcessingModel
import com.quatato.android.orchestration.api.resources.ResourceModel
import com.quatato.android.orchestration.transformation.AspectJTransformer
import com.quatato.android.orchestration.util.getNestedExtension
import java.io.File
import org.gradle.api.JavaVersion
import org.gradle.api.Project
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.testfixtures.ProjectBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource

/**
 * A project with the local Maven repository first, where the stand-in aspects are installed, the
 * Android plugin stand-in and then the Quatato plugin, each applied by id.
 */
internal fun androidProject(dir: File, androidPlugin: String = "com.android.application"): Project =
    ProjectBuilder.builder().withProjectDir(dir).build().also {
        it.repositories.mavenLocal()
        // Must come before the Quatato plugin; the test on applying without an Android plugin
        // shows Quatato throws when none is there.
        it.pluginManager.apply(androidPlugin)
        it.pluginManager.apply("com.quatato.android.orchestration")
    }

class OrchestrationPluginTest {

    @TempDir
    lateinit var dir: File

    @ParameterizedTest
    @ValueSource(strings = ["com.android.application", "com.android.library"])
    fun `applying to an Android build adds the repository, dependencies, extension and transform`(androidPlugin: String) {
        // Runs once per Android plugin id, so the application and library plugins must give the
        // same result.
        val project = androidProject(dir, androidPlugin)

        assertEquals("https://artifacts.example/public/repositories/test-repo",
            (project.repositories.getByName("quatatoMavenRepository") as MavenArtifactRepository).url.toString())
        // Reading files resolves the configuration, so this checks the default dependency as
        // resolved: the aspects jar and the AspectJ runtime, in that order.
        assertEquals(listOf("android-aspects-6.0.0.jar", "aspectjrt-1.9.7.jar"),
            project.configurations.getByName("quatato").files.map { it.name })
        // Only the declared dependencies are read here, without resolving; runtimeOnly gets the
        // AspectJ runtime but not the aspects jar.
        assertEquals(listOf("org.aspectj:aspectjrt:1.9.7"),
            project.configurations.getByName("runtimeOnly").dependencies.map { "${it.group}:${it.name}:${it.version}" })
        assertTrue(project.extensions.getByName("quatato") is OrchestrationModel)
        assertTrue(project.getNestedExtension<Any>("classProcessing") is ClassProcessingModel)
        assertTrue(project.getNestedExtension<Any>("resources") is ResourceModel)
        // Exactly one transform must be registered, and it must be an AspectJTransformer; the list
        // holds transforms in the order they were registered.
        assertEquals(listOf(AspectJTransformer::class.java),
            project.extensions.getByType(BaseExtension::class.java).transforms.map { it.javaClass })
    }

    @Test
    fun `an explicit quatato dependency replaces the default`() {
        val project = androidProject(dir)
        // Adding any dependency to quatato leaves only that one; the default two jars apply only
        // while nothing is declared.
        project.dependencies.add("quatato", "org.aspectj:aspectjrt:1.9.7")

        assertEquals(listOf("aspectjrt-1.9.7.jar"), project.configurations.getByName("quatato").files.map { it.name })
    }

    @Test
    fun `applying without an Android plugin fails`() {
        val project = ProjectBuilder.builder().withProjectDir(dir).build()

        // Any Exception is accepted because Gradle wraps a failure raised while a plugin is
        // applied.
        val failure = assertThrows(Exception::class.java) {
            project.pluginManager.apply("com.quatato.android.orchestration")
        }
        // The plugin's own message is on the cause, not on the wrapping exception.
        assertEquals("Android Gradle Plugin required for Quatato Orchestration.", failure.cause?.message)
    }

    @Test
    fun `defaults lie under build orchestration and follow the build directory`() {
        val project = androidProject(dir)
        val classProcessing = project.getNestedExtension<ClassProcessingModel>("classProcessing")
        val resources = project.getNestedExtension<ResourceModel>("resources")

        // The default log file lies under build/orchestration of the project directory.
        assertEquals(File(dir, "build/orchestration/classFileProcessorLog.log"), classProcessing.logfile.get().asFile)
        // Moving the build directory after the plugin is applied moves every default too, so the
        // defaults must be derived lazily from the build directory rather than fixed when applied;
        // dir/build/orchestration becomes dir/out/orchestration.
        project.layout.buildDirectory.set(File(dir, "out"))
        assertEquals(File(dir, "out/orchestration/classFileProcessorLog.log"), classProcessing.logfile.get().asFile)
        assertEquals(File(dir, "out/orchestration/resources"), resources.buildDirectory.get().asFile)
    }

    @Test
    fun `a build script configures the quatato block`() {
        val project = androidProject(dir)
        File(dir, "build.gradle").writeText("""
            quatato {
                enabled = false
                classProcessing {
                    javaSourceTarget = JavaVersion.VERSION_1_8
                    properties.put('custom.key', 'value')
                    ignoreMissingMetadata()
                }
            }
        """.trimIndent())
        // Applied after both plugins, so the quatato block and its nested classProcessing block
        // already exist when the script runs.
        project.apply(mapOf("from" to "build.gradle"))
        val classProcessing = project.getNestedExtension<ClassProcessingModel>("classProcessing")

        assertEquals(false, (project.extensions.getByName("quatato") as OrchestrationModel).enabled.get())
        assertEquals(JavaVersion.VERSION_1_8, classProcessing.javaSourceTarget.get())
        // The result holds the put entry together with the pair that ignoreMissingMetadata() adds,
        // so each calls must reach the same map.
        assertEquals(mapOf("custom.key" to "value", "aspectj.debug565713" to "true"),
            classProcessing.classProcessingProperties.get())
    }
}
