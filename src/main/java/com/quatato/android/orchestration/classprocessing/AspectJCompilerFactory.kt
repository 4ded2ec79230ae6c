/*
 * Builds the AspectJ compiler entry point. When debug logging is on for this logger, it wraps Main
 * in ArgumentLoggingMainDecorator, and otherwise it returns a plain Main.
 */
package com.quatato.android.orchestration.classprocessing

import org.aspectj.tools.ajc.Main
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging

internal object AspectJCompilerFactory : CompilerFactory<Main> {

    private val log: Logger = Logging.getLogger("AspectJCompilerFactory")

    override fun create(): Main =
        if (log.isDebugEnabled) {
            ArgumentLoggingMainDecorator(Main())
        } else {
            Main()
        }
}
