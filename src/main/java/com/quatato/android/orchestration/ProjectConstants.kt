/*
 * Names the plugin's subdirectory under the project build directory.
 */
package com.quatato.android.orchestration

object ProjectConstants {
    const val PLUGIN_BUILD_DIR = "orchestration"
}
