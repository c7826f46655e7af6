package co.belvirex.datamodel.models.sort

/**
 * A sort the user can pick. [sortKey] and [reverse] are given to the data source that offered it.
 */
data class BaseSortOption(
    val title: String,
    val sortKey: String,
    val reverse: Boolean = false
)
