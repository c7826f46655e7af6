/*
 * Holds the store locator state its pages share: the full store list from the app settings, the
 * subset now shown, and one-shot events. The events are for finishing, for errors shown to the
 * user and for opening store hours.
 */
package co.belvirex.app.storeLocator.modules

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.storeLocator.models.Store
import co.belvirex.app.storeLocator.models.StoresViewMode
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.commondomain.global.BelvirexConfiguration

class StoreLocatorViewModel : ViewModel() {

    /**
     * The full list is kept apart, so each search filters all stores and not the previous results.
     */
    private var allStores = emptyList<Store>()

    val storesLiveData = MutableLiveData<List<Store>>()
    val progressLiveData = MutableLiveData<Boolean>()
    val finishStoreLocatorLiveEvent = SingleLiveEvent<Boolean>()
    val userErrorLiveEvent = SingleLiveEvent<String>()
    val startStoreHoursWebViewLiveEvent = SingleLiveEvent<String>()

    fun updateStores(storesViewMode: StoresViewMode?) {
        progressLiveData.value = true
        // Without settings or stores, the list is empty.
        allStores = BelvirexConfiguration.settings?.stores.orEmpty()
        storesLiveData.value = allStores
        progressLiveData.value = false
    }

    /** Keeps the stores whose name or address contain [text]; none matching is an error for the user. */
    fun onSearchChanged(text: String) {
        // The match ignores case. An empty text matches every store, since every string contains
        // the empty string. For example, "main" matches "Main Street".
        val matches = allStores.filter { it.name.contains(text, true) || it.address.contains(text, true) }
        storesLiveData.value = matches
        if (matches.isEmpty()) {
            // The message's format receives the search text.
            userErrorLiveEvent.value = ResourceRepository.getString(R.string.store_locator_no_match).format(text)
        }
    }

    fun onStoreHoursClicked(store: Store) {
        // A store without hoursUrl would send null; the list offers the button only when a URL
        // exists.
        startStoreHoursWebViewLiveEvent.value = store.hoursUrl
    }

    fun onBackClicked() {
        // Going back counts as an unsuccessful finish, so the host ends with RESULT_CANCELED.
        finishStoreLocatorLiveEvent.value = false
    }
}
