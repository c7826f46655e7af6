/*
 * Gives the cart icon resource named by the theme's cartIcon setting, falling back to the default
 * cart drawable when the setting is missing.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.R
import co.belvirex.app.home.utils.extensions.imageStringToRes
import co.belvirex.commondomain.themeoptions.Application

fun Application.getCartIcon(): Int = settings?.themeOptions?.cartIcon?.imageStringToRes() ?: R.drawable.ic_cart
