/*
 * A text view showing the cart's item count beside a cart icon drawn at its left.
 */
package co.belvirex.app.utils.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import co.belvirex.app.R

class CartIconView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cart, 0, 0, 0)
    }

    fun setItemsCount(count: Int) {
        // Any count, zero and negatives included, is shown as its plain number.
        text = count.toString()
    }
}
