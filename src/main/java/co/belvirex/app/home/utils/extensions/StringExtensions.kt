/*
 * Resolves this string as a drawable name to its resource id, or null when no such drawable
 * exists.
 */
package co.belvirex.app.home.utils.extensions

import co.belvirex.app.BelvirexBaseApplication

fun String.imageStringToRes(): Int? {
    val context = BelvirexBaseApplication.getInstance()
    return context.resources.getIdentifier(this, "drawable", context.packageName).takeIf { it != 0 }
}
