/*
 * Lists the log messages for fetching orchestration resources, under codes 3000 to 3008. Entries
 * whose text holds {} expect one value from the caller. getMessage returns that text unfilled,
 * after the shared plugin prefix and the code.
 */
package com.quatato.android.orchestration.logging

enum class FetchResourcesLogEntry(override val code: Int, private val msg: String): LogEntry {
    FetchingResourcesError(3000, "Error occurred fetching orchestration resources."),
    ResourceURL(3001,"Resource url: {} ."),
    CleanOutputDirectory(3002,"Non Incremental Task. Deleting resources."),
    AspectsDownloaded(3003,"Aspects downloaded to: {} ."),
    StreamError(3004,"Could not download and copy resources due to IO error."),
    MalformedURL(3005,"Resource URL invalid. {} ."),
    NullAspectsJarFile(3006,"Orchestration Aspects Jar location null. Check build.gradle configuration."),
    OrchestrationDisabled(3007,"Orchestration disabled. No resources fetched."),
    NullAspectsJarDownloadUrl(3008,"Orchestration aspects download URL is null.");

    /**
     * For example, ResourceURL yields "Nimbus Orchestration Plugin: 3001 > Resource url: {} ."
     */
    override fun getMessage() = "Nimbus Orchestration Plugin: $code > $msg"

    override fun toString(): String {
        return "FetchResourcesLogEntry(code=$code, msg='$msg')"
    }
}
