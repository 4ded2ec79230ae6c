/*
 * Runs AspectJClassFileProcessor and ArgumentLoggingMainDecorator against the real ajc Main. One
 * test makes ajc fail and expects a GradleException carrying code 4000, with and without the
 * decorator. The other records what the decorator logs at debug level.
 */
package com.quatato.android.orchestration.classprocessing

import java.io.File
import java.lang.reflect.Proxy
import org.aspectj.bridge.MessageHandler
import org.aspectj.tools.ajc.Main
import org.gradle.api.GradleException
import org.gradle.api.logging.Logger
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource

class AspectJClassFileProcessorTest {

    @TempDir
    lateinit var dir: File

    @ParameterizedTest
    @ValueSource(booleans = [false, true])
    fun `an ajc error fails with 4000, also when the arguments are logged`(logged: Boolean) {
        val processor = AspectJClassFileProcessor(object : CompilerFactory<Main> {
            // Called once per parameter value, so both the plain Main and the decorated one go
            // through the same error path.
            override fun create() = if (logged) ArgumentLoggingMainDecorator(Main()) else Main()
        })
        // An empty boot class path leaves ajc without java.lang.Object.
        val arguments = ClassFileProcessorArguments(
            ClassSource(listOf(File(dir, "classes"))), ClassPath(emptyList()), BootClassPath(emptyList()),
            BinaryAspects(emptyList()), OutputLocation(File(dir, "out")), LogFile(File(dir, "ajc.log")),
            JavaTarget("1.8"), JavaTarget("1.8"), Incremental(false))

        val failure = assertThrows(GradleException::class.java) { processor.process(arguments) }
        assertTrue(failure.message!!.contains("4000"), failure.message)
    }

    @Test
    fun `with debug logging the arguments are logged, each option with the value that follows it`() {
        val logged = mutableListOf<Any?>()
        // The proxy records the second argument of each debug call and answers true only to
        // isDebugEnabled, so debug logging counts as on.
        val log = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Logger::class.java)) { _, method, args ->
            if (method.name == "debug") logged += args[1]
            method.name == "isDebugEnabled"
        } as Logger

        ArgumentLoggingMainDecorator(Main(), log).run(arrayOf("-source", "1.8", "-verbose", "-inpath", dir.path), MessageHandler())

        // A single debug call with one line per option: -source takes 1.8, -verbose stands alone
        // because the next argument starts with a dash, and -inpath takes the folder path; each
        // line ends with a newline.
        assertEquals(listOf("-source 1.8\n-verbose\n-inpath ${dir.path}\n"), logged)
    }
}
