// Stand-in for the maker's tracker SDK: where an account creation started.
package com.belvirex.tracker.events

@Suppress("EnumEntryName")
enum class AccountCreateSource {
    orders_page,
    favorites_page
}
