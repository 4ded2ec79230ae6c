package com.quatato.android.orchestration.classprocessing

import com.quatato.android.orchestration.logging.ClassFileProcessingEntry
import org.aspectj.bridge.IMessageHolder
import org.aspectj.bridge.MessageHandler
import org.aspectj.tools.ajc.Main
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging

/**
 * Subclasses the AspectJ Main so it can stand in for one, while every run is forwarded to the
 * wrapped instance.
 */
internal class ArgumentLoggingMainDecorator(private val decorated: Main, private val log: Logger = Logging.getLogger("ArgumentLoggingMainDecorator")) : Main() {
    override fun run(args: Array<String>?, holder: IMessageHolder?) {
        // The arguments are only serialized when debug logging is enabled, so nothing is built
        // otherwise.
        if (log.isDebugEnabled) log.debug(ClassFileProcessingEntry.AspectJCompilerArgs.message, args.serialized())
        decorated.run(args, holder)
    }

    // The decorated compiler's handler holds its messages, also those that -log keeps from holder.
    override fun getMessageHandler(): MessageHandler = decorated.messageHandler

    // Writes each option on its own line, paired with its value when one follows
    private fun Array<out String>?.serialized() : String {
        // A null argument array is logged as a fixed text instead of failing.
        if(this == null) return "Null Arguments."
        // For ["-d","out","-source","1.7","-verbose"] the result is "-d out", "-source 1.7" and
        // "-verbose" on three lines. A value starting with "-" counts as an option, and tokens
        // that are not options are written only as the value of the option before them.
        return foldIndexed(StringBuilder()) { index, sb, string ->
            when {
                string.startsWith("-") -> {
                    val next = if(index + 1 < size) get(index + 1) else null

                    when {
                        (next == null || next.startsWith("-")) -> sb.appendLine(string)
                        else -> sb.appendLine("$string $next")
                    }
                }
                else -> sb
            }
        }.toString()
    }
}
