package co.belvirex.app.utils.enums

enum class MenuDestination {
    HOME,
    SEARCH,
    COLLECTION,
    STORE_LOCATOR,
    WEB_PAGE,
    ORDERS,
    WISH_LIST,
    ACCOUNT,
    SIDE_MENU,
    INSTALL;

    companion object {
        /** A "collection" or "url" menu item goes to that page type; any other names its destination. */
        fun fromString(type: String?, destination: String?): MenuDestination? = when (type) {
            "collection" -> COLLECTION
            "url" -> WEB_PAGE
            else -> values().firstOrNull { it.name.equals(destination, ignoreCase = true) }
        }
    }
}
