/*
 * Turns nullable Booleans into a default value and tests any value for null.
 */
package co.belvirex.utilities.extensions.kotlin

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.orTrue(): Boolean = this ?: true

fun Any?.isNotNull(): Boolean = this != null
