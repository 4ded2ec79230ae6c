/*
 * Holds a shared task group name as a single constant.
 */
package com.quatato.android.orchestration

object TaskConstants {
    const val QUATATO_TASK_GROUP = "Quatato"
}
