/*
 * Describes a product listing request, either for a collection or a free-text search, carrying
 * optional filter categories and an optional sort option. Callers change the sort or the filters
 * through copy, which keeps the query's variant and its collection or search text.
 */
package co.belvirex.commondomain.models.filter

import co.belvirex.commondomain.commerce.BelvirexCollection
import co.belvirex.commondomain.settings.FilterCategory
import co.belvirex.datamodel.models.sort.BaseSortOption

sealed class FilterQuery(
    open val filterCategories: List<FilterCategory>?,
    open val sortOption: BaseSortOption?,
) {
    data class Collection(
        val collection: BelvirexCollection,
        override val filterCategories: List<FilterCategory>? = null,
        override val sortOption: BaseSortOption? = null,
    ): FilterQuery(filterCategories, sortOption)

    data class Search(
        val query: String,
        override val filterCategories: List<FilterCategory>? = null,
        override val sortOption: BaseSortOption? = null,
    ): FilterQuery(filterCategories, sortOption)

    /**
     * True only when at least one category has a non-empty filters list; a null category list or
     * only empty categories gives false.
     */
    val hasFilters
        get() = filterCategories?.any { it.filters.isNotEmpty() } ?: false

    /**
     * Each parameter defaults to the current value, so copy(sortOption = x) replaces only the
     * sort, while passing null clears that field.
     */
    fun copy(
        sortOption: BaseSortOption? = this.sortOption,
        filterCategories: List<FilterCategory>? = this.filterCategories,
    ) = when(this){
        is Collection -> Collection(
            collection = collection,
            sortOption = sortOption,
            filterCategories = filterCategories
        )
        is Search -> Search(query = query, sortOption = sortOption, filterCategories = filterCategories)
    }
}
