/*
 * One store for the locator; without hoursUrl the list shows no hours button.
 */
package co.belvirex.app.storeLocator.models

data class Store(
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val hoursUrl: String? = null
)
