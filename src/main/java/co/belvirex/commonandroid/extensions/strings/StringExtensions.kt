/*
 * Parses a color string into a color int, which throws on bad input, and underlines a whole string
 * with a span.
 */
package co.belvirex.commonandroid.extensions.strings

import android.graphics.Color
import android.text.SpannableString
import android.text.style.UnderlineSpan

fun String.getAsColor(): Int = Color.parseColor(this)

fun String.underline(): CharSequence =
    SpannableString(this).apply { setSpan(UnderlineSpan(), 0, length, 0) }
