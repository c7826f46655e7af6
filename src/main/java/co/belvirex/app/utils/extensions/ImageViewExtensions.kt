/*
 * Loads an image URL into the view with Glide, showing the placeholder while loading and also when
 * loading fails.
 */
package co.belvirex.app.utils.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.RequestManager

fun ImageView.setImage(requestManager: RequestManager, url: String?, @DrawableRes placeholder: Int) {
    requestManager.load(url).placeholder(placeholder).error(placeholder).into(this)
}
