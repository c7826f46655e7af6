/*
 * Holds one error message, with data-class equality and copy.
 */
package co.belvirex.commonui.pokos

data class BelvirexError(val message: String)
