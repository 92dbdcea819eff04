/*
 * Sends an exception's message and stack trace to logcat at error level.
 */
package mg

import android.util.Log

/** Stand-in for the crash reporting service, which can't be had here: logs through android.util.Log. */
object ErrorLogger {
    fun logError(e: Exception) {
        Log.e("ErrorLogger", e.message, e)
    }
}
