/*
 * One sort choice: a display title, a sort key, and a reverse flag that defaults to false.
 */
package co.belvirex.datamodel.models.sort

data class BaseSortOption(
    val title: String,
    val sortKey: String,
    val reverse: Boolean = false
)
