/*
 * View modes for the store locator; ALL_STORES is the only one.
 */
package co.belvirex.app.storeLocator.models

enum class StoresViewMode {
    ALL_STORES
}
