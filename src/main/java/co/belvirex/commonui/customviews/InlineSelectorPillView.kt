/*
 * Rebuilds a horizontal row of pills, each a TextView with a close mark after its label, and
 * reports a tap by the pill's index in the list.
 */
package co.belvirex.commonui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

class InlineSelectorPillView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun setPills(labels: List<String>, onPillClicked: (Int) -> Unit) {
        // Clearing first makes each call replace the pills instead of adding to them.
        removeAllViews()
        labels.forEachIndexed { position, label ->
            addView(TextView(context).apply {
                text = "$label  ✕"
                setPadding(16, 8, 16, 8)
                setOnClickListener { onPillClicked(position) }
            })
        }
    }
}
