package co.belvirex.app.home

import co.belvirex.app.utils.enums.MenuDestination

/** The menu destinations this version of the app can open; other configured entries are left out. */
val MVP_MENU = setOf(
    MenuDestination.HOME,
    MenuDestination.SEARCH,
    MenuDestination.COLLECTION,
    MenuDestination.STORE_LOCATOR,
    MenuDestination.WEB_PAGE,
    MenuDestination.ORDERS,
    MenuDestination.WISH_LIST,
    MenuDestination.ACCOUNT,
    MenuDestination.SIDE_MENU
)
