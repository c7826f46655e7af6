/*
 * Writes an error message to Android's log under the given tag.
 */
package co.belvirex.utilities

import android.util.Log

object Logger {
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }
}
