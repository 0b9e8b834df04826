/*
 * Thin wrappers over android.util.Log that turn a null message into an empty string; logError
 * writes at error level.
 */
package app.util

import android.util.Log

object DebugLogger {
    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.d(tag, message.orEmpty())
    }

    @JvmStatic
    fun log(tag: String, message: String?, e: Throwable?) {
        Log.d(tag, message.orEmpty(), e)
    }

    @JvmStatic
    fun logError(tag: String, message: String?, e: Throwable?) {
        Log.e(tag, message.orEmpty(), e)
    }
}
