/*
 * Callback through which the store locator tells its host whether it ended successfully.
 */
package co.belvirex.app.storeLocator.utils.listeners

interface StoreLocatorListener {
    fun onFinish(success: Boolean)
}
