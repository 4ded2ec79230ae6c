/*
 * Lists the class file processing log messages under codes 4000 to 4002. getMessage returns the
 * text with its {} slots unfilled.
 */
package com.quatato.android.orchestration.logging

enum class ClassFileProcessingEntry(override val code: Int, private val msg: String): LogEntry {
    WeaveError(4000, "Error during weave. Check class file processor log file."),
    AspectJCompilerArgs(4001, "AspectJ Arguments: {}"),
    SetSystemProperty(4002, "Set system property. {}={}");

    override fun getMessage() = "Nimbus Orchestration Plugin: $code > $msg"

    override fun toString(): String {
        return "ClassFileProcessingEntry(code=$code, msg='$msg')"
    }
}
