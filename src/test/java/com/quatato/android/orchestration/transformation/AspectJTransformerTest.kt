/*
 * Before each test, Greeter is compiled into dir/classes. Then the transform helper runs the
 * single registered transform. The tests read what the NumberedOutputProvider wrote under dir/out,
 * where entries are numbered in the order the transformer asked for locations.
 */
package com.quatato.android.orchestration.transformation

import com.android.build.api.transform.Context
import com.android.build.api.transform.TransformOutputProvider
import com.android.build.gradle.BaseExtension
import com.android.build.gradle.internal.pipeline.Inputs
import com.android.build.gradle.internal.pipeline.NumberedOutputProvider
import com.quatato.android.orchestration.androidProject
import com.quatato.android.orchestration.api.OrchestrationModel
import com.quatato.android.orchestration.api.classprocessing.ClassProcessingModel
import com.quatato.android.orchestration.util.getNestedExtension
import java.io.File
import javax.tools.ToolProvider
import org.gradle.api.GradleException
import org.gradle.api.Project
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/**
 * Runs the transform registered on android as the Android plugin does for one variant: the
 * compiled classes as input, runtimeOnly as referenced inputs.
 */
class AspectJTransformerTest {

    @TempDir
    lateinit var dir: File
    private lateinit var project: Project
    private val classes by lazy { File(dir, "classes") }
    private val out by lazy { File(dir, "out") }

    @BeforeEach
    fun compileClass() {
        // The project lives in dir/app, so its build output, including the log, lands under
        // dir/app/build/orchestration.
        project = androidProject(File(dir, "app"))
        val source = File(dir, "Greeter.java")
        source.writeText("public class Greeter { public String greet() { return \"hello\"; } }")
        // Compiled for release 8; the javac result is not checked.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", classes.path, source.path)
    }

    /**
     * The default outputProvider is built anew on each call, so each run numbers its outputs from
     * 0 again.
     */
    private fun transform(variant: String = "debug",
                          inputs: List<File> = listOf(classes),
                          outputProvider: TransformOutputProvider? = NumberedOutputProvider(out)) =
        project.extensions.getByType(BaseExtension::class.java).transforms.single().transform(
            Context { variant },
            if (inputs.isEmpty()) emptyList() else listOf(Inputs(inputs)),
            listOf(Inputs(project.configurations.getByName("runtimeOnly").files)),
            outputProvider,
            false)

    private fun unchanged(file: String) =
        assertArrayEquals(File(classes, file).readBytes(), File(out, "0/$file").readBytes())

    @Test
    fun `weaving writes the woven classes, the aspects jar and a quatato module's classes, sets the properties and a fresh log`() {
        project.getNestedExtension<ClassProcessingModel>("classProcessing").properties.put("quatato.test.property", "set")
        val module = File(dir, "quatato-core/build/classes")
        // A second classes folder under a quatato-core path, which the transform must copy without
        // weaving.
        File(classes, "Greeter.class").copyTo(File(module, "Module.class"))

        transform(inputs = listOf(classes, module))

        // Sorted names: 0 is the woven classes folder, 1.jar the aspects jar and 2 the module
        // folder.
        assertEquals(listOf("0", "1.jar", "2"), out.list()!!.sorted())
        assertArrayEquals(File(module, "Module.class").readBytes(), File(out, "2/Module.class").readBytes())
        // ISO_8859_1 maps each byte to one character, so the class bytes can be searched for the
        // aspect's internal name, which appears only after weaving.
        assertTrue(File(out, "0/Greeter.class").readText(Charsets.ISO_8859_1).contains("com/quatato/android/aspects/MethodExecutionAspect"))
        val aspects = project.configurations.getByName("quatato").files.first { it.name.startsWith("android-aspects") }
        assertArrayEquals(aspects.readBytes(), File(out, "1.jar").readBytes())
        // The entry put into properties must reach the JVM's system properties.
        assertEquals("set", System.getProperty("quatato.test.property"))
        val log = File(dir, "app/build/orchestration").listFiles()!!.single()
        // Exactly one log exists, named with two dotted numeric parts.
        assertTrue(log.name.matches(Regex("classFileProcessorLog-[0-9.]+-[0-9.]+\\.log")), log.name)
        assertTrue(log.length() > 0)
    }

    @Test
    fun `a test variant while processTestConfiguration is false, and enabled false, copy the inputs unchanged`() {
        // debugUnitTest is a test variant, so with the default settings the classes are copied
        // unchanged.
        transform(variant = "debugUnitTest")
        unchanged("Greeter.class")

        (project.extensions.getByName("quatato") as OrchestrationModel).enabled.set(false)
        // The second run reuses out; its fresh provider again hands out 0 for the classes.
        transform()
        unchanged("Greeter.class")
    }

    @Test
    fun `no inputs writes nothing, and a null output provider fails with 2001`() {
        transform(inputs = emptyList())
        // Without inputs, no output folder is created.
        assertFalse(out.exists())

        // A null output provider fails with code 2001 in the message.
        val failure = assertThrows(GradleException::class.java) { transform(outputProvider = null) }
        assertTrue(failure.message!!.contains("2001"), failure.message)
    }
}
