/*
 * View helpers for showing and hiding views, for inflating a layout without attaching it, and for
 * click handling that drops rapid repeats.
 */
package co.belvirex.commonandroid.extensions.view

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

private const val SAFE_CLICK_INTERVAL_MILLIS = 600L

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.setVisible(isVisible: Boolean) {
    if (isVisible) visible() else gone()
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View =
    LayoutInflater.from(context).inflate(layoutRes, this, false)

/** Ignores clicks that come within SAFE_CLICK_INTERVAL_MILLIS of the last one handled. */
fun View.setSafeOnClickListener(onSafeClick: (View) -> Unit) {
    // Each listener keeps its own last-click time, and zero means no click has been handled yet.
    var lastClickMillis = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // Example: a click at 1000 ms is handled, one at 1400 ms is dropped because only 400 ms
        // have passed, and one at 1600 ms is handled.
        if (lastClickMillis == 0L || now - lastClickMillis >= SAFE_CLICK_INTERVAL_MILLIS) {
            lastClickMillis = now
            onSafeClick(it)
        }
    }
}
