/*
 * Lists the AspectJ transformer's log messages, each pairing a code in the 2000 range with fixed
 * text. Callers read the code and the formatted message through LogEntry, while toString gives a
 * separate debug form.
 */
package com.quatato.android.orchestration.logging

enum class AspectJTransformerEntry(override val code: Int, private val msg: String): LogEntry {
    EnableOrchestrationFalse(2000, "enabled = false. AspectJ not run."),
    OutputProviderNull(2001, "Android Gradle Plugin did not provide an output provider."),
    NoInputs(2002, "Android Gradle Plugin provided no inputs. AspectJ not run."),
    NullLogFile(2004,"Class file processor log file was null. Check build.gradle configuration."),
    NullReferences(2005,"Referenced inputs were null. Check build.gradle configuration."),
    NullAndroidBootClassPath(2006, "Android boot classpath not set. Ensure Android Gradle Plugin Applied."),
    NullAspectsFile(2007,"Orchestration aspects jar file null. Check build.gradle configuration.");

    /**
     * For example, EnableOrchestrationFalse yields "Nimbus Orchestration Plugin: 2000 > enabled =
     * false. AspectJ not run."
     */
    override fun getMessage() = "Nimbus Orchestration Plugin: $code > $msg"

    override fun toString(): String {
        return "AspectJTransformerEntry(code=$code, msg='$msg')"
    }
}
