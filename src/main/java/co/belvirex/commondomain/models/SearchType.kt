/*
 * Tells a search request's kind: a new autocomplete query, a search the user asked for, or the
 * next page of results.
 */
package co.belvirex.commondomain.models

enum class SearchType {
    NEW_AUTO_COMPLETE_SEARCH,
    USER_REQUESTED_SEARCH,
    NEXT_PAGE
}
