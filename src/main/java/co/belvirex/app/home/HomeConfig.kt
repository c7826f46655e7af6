/*
 * Home screen theming values; primaryColor is a color int and cartIcon a drawable resource id.
 */
package co.belvirex.app.home

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class HomeConfig(
    @ColorInt val primaryColor: Int?,
    val accentColor: String?,
    val iconColor: String?,
    val logoSize: Int?,
    val mainLogo: String?,
    @DrawableRes val cartIcon: Int,
    val menuBackground: String?
)
