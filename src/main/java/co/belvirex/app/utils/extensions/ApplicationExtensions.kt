package co.belvirex.app.utils.extensions

import co.belvirex.app.R
import co.belvirex.app.home.utils.extensions.imageStringToRes
import co.belvirex.commondomain.themeoptions.Application

/** The drawable that the theme options name for the cart, else the default cart icon. */
fun Application.getCartIcon(): Int = settings?.themeOptions?.cartIcon?.imageStringToRes() ?: R.drawable.ic_cart
