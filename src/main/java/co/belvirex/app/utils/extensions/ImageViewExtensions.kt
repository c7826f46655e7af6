package co.belvirex.app.utils.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.RequestManager

/** Loads [url] into the view, showing [placeholder] while it loads and when there is none. */
fun ImageView.setImage(requestManager: RequestManager, url: String?, @DrawableRes placeholder: Int) {
    requestManager.load(url).placeholder(placeholder).error(placeholder).into(this)
}
