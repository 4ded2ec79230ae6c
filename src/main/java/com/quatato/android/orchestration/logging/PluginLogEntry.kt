/*
 * Lists the plugin's setup log messages, under codes 1000 to 1008. Each message is prefixed with
 * the plugin name and its code, and any {} slots are left for the caller to fill.
 */
package com.quatato.android.orchestration.logging

enum class PluginLogEntry(override val code: Int, private val msg: String): LogEntry {
    Applied(1000, "Plugin applied to project: {}."),
    AppliedExtension(1001, "Extension applied. Configure using 'quatato' block."),
    AppliedTasks(1002, "Tasks added."),
    AndroidNotApplied(1003, "Android plugin not applied. Aborting."),
    AndroidExtensionNotFound(1004, "Android extension not found. Aborting."),
    AspectJTransformAdded(1005, "AspectJ Transformer added to Android Gradle Plugin."),
    VersionMessage(1006, "Plugin version is: {}."),
    /**
     * Holds two {} slots, so values go in order: the detected version, then the required one.
     */
    InvalidGradleVersion(1007, "Detected gradle version: {}. Version {} required."),
    GradleExtensionAwareNull(1008, "Gradle created extension is not ExtensionAware. Please contact support.");

    override fun getMessage() = "Nimbus Orchestration Plugin: $code > $msg"

    override fun toString(): String {
        return "PluginLogEntry(code=$code, msg='$msg')"
    }
}
