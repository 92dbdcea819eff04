/*
 * Writes an event's name and parameters to logcat at info level. The context argument is not read.
 */
package q4

import android.content.Context
import android.util.Log

/** Stand-in for the analytics services, which can't be had here: AnalyticsLogger and EventLogger log through android.util.Log. */
object AnalyticsLogger {
    fun logEvent(name: String, params: HashMap<String, Any>, context: Context) {
        Log.i("AnalyticsLogger", "$name $params")
    }
}

/**
 * This behaves the same as AnalyticsLogger and differs only in its log tag.
 */
object EventLogger {
    fun logEvent(name: String, params: HashMap<String, Any>, context: Context) {
        Log.i("EventLogger", "$name $params")
    }
}
