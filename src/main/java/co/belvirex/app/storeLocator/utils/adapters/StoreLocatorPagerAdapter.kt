/*
 * Supplies the locator's ViewPager2 pages in the order of items: a list page carrying
 * hasBackButton or a map page for each entry.
 */
package co.belvirex.app.storeLocator.utils.adapters

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import co.belvirex.app.storeLocator.modules.StoreListFragment
import co.belvirex.app.storeLocator.modules.StoreMapFragment
import co.belvirex.app.storeLocator.utils.enums.StoreLocatorPagerObject

class StoreLocatorPagerAdapter(
    fragment: Fragment,
    private val hasBackButton: Boolean,
    private val items: List<StoreLocatorPagerObject>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount() = items.size

    /**
     * The when covers every enum entry, so a new page type must be added here for the code to
     * compile.
     */
    override fun createFragment(position: Int): Fragment = when (items[position]) {
        StoreLocatorPagerObject.LIST -> StoreListFragment.newInstance(hasBackButton)
        StoreLocatorPagerObject.MAP -> StoreMapFragment()
    }
}
