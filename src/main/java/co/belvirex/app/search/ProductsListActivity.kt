/*
 * Lists products from one of two sources. With no collection handle in the intent it runs
 * search-bar queries through SearchRepository. With one, it fetches that collection and pages its
 * products through a CollectionRepository. Every load goes through load, which cancels the one
 * still running. A successful load stores its query in filterQuery, and the next page, sort,
 * filter and pill removal are all built from that last shown query. Reaching the list's end while
 * idle fetches the next page; a new sort or filter starts again from the first page.
 */
package co.belvirex.app.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.search.databinding.ActivityProductsListBinding
import co.belvirex.app.search.utils.repositories.collection.CollectionRepository
import co.belvirex.app.search.utils.repositories.search.SearchRepository
import co.belvirex.app.utils.dataSources.shopify.collections.ShopifyCollectionsDataSource
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.sealeds.exceptions.FeatureException
import co.belvirex.commonandroid.extensions.view.gone
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.commondomain.models.SearchType
import co.belvirex.commondomain.models.filter.FilterQuery
import co.belvirex.commondomain.settings.FilterCategory
import co.belvirex.datamodel.models.sort.BaseSortOption
import com.shopify.buy3.Storefront
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Products found by a search, or the products of the collection whose handle the intent gives,
 * with sort, filters and paging at the list's end.
 */
class ProductsListActivity : BaseActivity() {

    companion object {
        private const val EXTRA_COLLECTION_HANDLE = "collection_handle"

        fun searchIntent(context: Context) = Intent(context, ProductsListActivity::class.java)

        /**
         * A null handle stores a null extra, so onCreate reads null and opens a search instead.
         */
        fun collectionIntent(context: Context, collectionHandle: String?) =
            searchIntent(context).putExtra(EXTRA_COLLECTION_HANDLE, collectionHandle)
    }

    /**
     * Each row shows the product title and the first variant's price, or nothing when there is no
     * variant.
     */
    private class ProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val products = mutableListOf<Storefront.Product>()

        override fun getItemCount() = products.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = products[position]
            (holder.itemView as TextView).text = "${product.title}  ${product.variants.firstOrNull()?.price.orEmpty()}"
        }
    }

    private lateinit var binding: ActivityProductsListBinding
    private val adapter = ProductsAdapter()
    /**
     * The query of the products on screen; it stays null until the first success, which keeps
     * paging, sort and filter inactive.
     */
    private var filterQuery: FilterQuery? = null
    private var collectionRepository: CollectionRepository? = null
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProductsListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom. Without the active-job check,
                // every scroll event there would cancel and restart the page load.
                if (loadJob?.isActive != true && !recyclerView.canScrollVertically(1)) onListEndReached()
            }
        })
        CartRepository.itemsCountLiveData.observe(this) { binding.cartIconView.setItemsCount(it) }
        binding.sortByTextView.setOnClickListener { chooseSort() }
        binding.filterBy.setOnClickListener { chooseFilter() }
        // Hidden when the settings give no categories, or the search feature or its repository is
        // missing.
        binding.filterBy.setVisible(!filterCategories().isNullOrEmpty())

        val collectionHandle = intent.getStringExtra(EXTRA_COLLECTION_HANDLE)
        if (collectionHandle == null) setupSearch() else setupCollection(collectionHandle)
    }

    fun onListEndReached() {
        when (val query = filterQuery) {
            is FilterQuery.Search -> search(query, SearchType.NEXT_PAGE)
            is FilterQuery.Collection -> loadCollection(query, true)
            // Nothing has loaded yet, so there is no page to continue.
            null -> Unit
        }
    }

    private fun setupSearch() {
        // Initialised before its loading state is observed.
        SearchRepository.init()
        SearchRepository.isLoadingLiveData.observe(this) { binding.progressIndicator.setVisible(it) }
        // Both listeners keep the current filters and sort and replace only the term. Only the
        // search type they pass differs.
        binding.searchBar.setOnSearchListener(
            { search(FilterQuery.Search(it, filterQuery?.filterCategories, filterQuery?.sortOption), SearchType.NEW_AUTO_COMPLETE_SEARCH) },
            { search(FilterQuery.Search(it, filterQuery?.filterCategories, filterQuery?.sortOption), SearchType.USER_REQUESTED_SEARCH) }
        )
    }

    private fun search(query: FilterQuery.Search, searchType: SearchType) = load {
        val products = try {
            SearchRepository.searchProducts(query, searchType)
        } catch (e: FeatureException.InvalidSearchException) {
            // A repeated search or a next page of another term: the list stays as it is.
            return@load
        } catch (e: Exception) {
            // When a newer load cancels this one, the cancellation arrives here as an exception
            // while isActive is false, so the error state stays hidden.
            binding.errorState.setVisible(isActive)
            return@load
        }
        // Only NEXT_PAGE appends; any other search replaces the list.
        showProducts(query, products, searchType == SearchType.NEXT_PAGE)
        binding.errorStateSearch.setVisible(adapter.products.isEmpty())
    }

    private fun setupCollection(collectionHandle: String) {
        binding.searchBar.gone()
        val repository = CollectionRepository(BelvirexBaseApplication.getInstance(), ShopifyCollectionsDataSource())
        // Kept for paging, sort options and resetting requests.
        collectionRepository = repository
        // Not run through load, so it is not tracked in loadJob; until it succeeds, filterQuery is
        // null and end-of-list events do nothing.
        lifecycleScope.launch {
            val collection = try {
                repository.fetchCollectionByHandle(collectionHandle)
            } catch (e: Exception) {
                binding.errorState.setVisible(true)
                return@launch
            }
            binding.productListToolbar.title = collection.title
            // The first page of the fetched collection.
            loadCollection(FilterQuery.Collection(collection), false)
        }
    }

    private fun loadCollection(query: FilterQuery.Collection, fetchNextPage: Boolean) = load {
        val repository = collectionRepository ?: return@load
        binding.progressIndicator.setVisible(true)
        try {
            showProducts(query, repository.fetchCollectionProducts(query, fetchNextPage), fetchNextPage)
        } catch (e: Exception) {
            binding.errorState.setVisible(isActive)
        } finally {
            // Runs on success, failure and cancellation alike.
            binding.progressIndicator.setVisible(false)
        }
    }

    /** A new load replaces the one still running. */
    private fun load(block: suspend CoroutineScope.() -> Unit) {
        loadJob?.cancel()
        // On lifecycleScope, so the load is also cancelled when the activity is destroyed.
        loadJob = lifecycleScope.launch(block = block)
    }

    private fun showProducts(query: FilterQuery, products: List<Storefront.Product>, append: Boolean) {
        // Stored only after a success, so a failed query never becomes the base for the next page,
        // sort or filter.
        filterQuery = query
        binding.errorState.setVisible(false)
        if (!append) adapter.products.clear()
        adapter.products += products
        adapter.notifyDataSetChanged()
        val chosen = query.filterCategories.orEmpty()
        // One pill per chosen category, such as "Color: red, blue". Tapping one requeries without
        // it: with [Color, Size], tapping position 0 gives [Size]. minus removes only the first
        // equal element.
        binding.activeFilters.setPills(chosen.map { "${it.title}: ${it.filters.joinToString()}" }) { position ->
            requery(query.copy(filterCategories = chosen - chosen[position]))
        }
    }

    private fun requery(query: FilterQuery) {
        when (query) {
            is FilterQuery.Search -> search(query, SearchType.USER_REQUESTED_SEARCH)
            is FilterQuery.Collection -> {
                // Paging state is reset so the new query starts at its first page.
                collectionRepository?.resetRequests()
                loadCollection(query, false)
            }
        }
    }

    private fun chooseSort() = lifecycleScope.launch {
        val query = filterQuery ?: return@launch
        // A collection screen offers its repository's sorts, and a search screen offers the search
        // repository's; with none, no dialog opens.
        val options: List<BaseSortOption> = collectionRepository?.getSortOptions() ?: SearchRepository.getSortOptions()
        if (options.isEmpty()) return@launch
        AlertDialog.Builder(this@ProductsListActivity)
            .setItems(options.map { it.title }.toTypedArray()) { _, which -> requery(query.copy(sortOption = options[which])) }
            .show()
    }

    private fun filterCategories(): List<FilterCategory>? =
        BelvirexBaseApplication.getInstance().searchFeature?.filterRepository?.filterCategories

    /** Offers every filter value of the settings; the chosen one is added to the query's filters. */
    private fun chooseFilter() {
        val query = filterQuery ?: return
        // Splits each category into one-value copies: Color [red, blue] and Size [M] become Color:
        // red, Color: blue and Size: M.
        val choices = filterCategories().orEmpty().flatMap { category -> category.filters.map { category.copy(filters = listOf(it)) } }
        AlertDialog.Builder(this)
            .setItems(choices.map { "${it.title}: ${it.filters[0]}" }.toTypedArray()) { _, which ->
                requery(query.copy(filterCategories = query.filterCategories.orEmpty() + choices[which]))
            }
            .show()
    }
}
