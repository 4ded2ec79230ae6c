@file:JvmName("StreamUtility")

package com.quatato.android.orchestration.util

import java.io.Closeable

/**
 * Runs [block] with both closeables of the pair and closes them afterwards,
 * attaching close failures as suppressed exceptions when [block] has thrown.
 */
internal inline fun <T : Closeable?, C : Closeable?, R> Pair<T, C>.use(block: (T, C) -> R): R {
    var exception: Throwable? = null
    try {
        return block(first, second)
    } catch (e: Throwable) {
        // Recorded so the finally block can tell a failed block from a normal return.
        exception = e
        throw e
    } finally {
        when {
            exception == null -> {
                try {
                    first?.close()
                } finally {
                    second?.close()
                }
            }
            else -> {
                // A close failure is attached to the block's exception, which still propagates;
                // the second is closed even when closing the first fails.
                try {
                    first?.close()
                } catch (closeException: Throwable) {
                    exception.addSuppressed(closeException)
                }
                try {
                    second?.close()
                } catch (closeException: Throwable) {
                    exception.addSuppressed(closeException)
                }
            }
        }
    }
}
