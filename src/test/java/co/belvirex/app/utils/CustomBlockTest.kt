/*
 * Checks the state holders that feed custom blocks. These are the device variable's tracker id and
 * locale, the product variable's selected variant, and the optional metafield aliases and price
 * range in the Storefront product fragment.
 */
package co.belvirex.app.utils

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.StorefrontRule
import co.belvirex.app.utils.customblock.DeviceStateFlow
import co.belvirex.app.utils.customblock.ProductStateFlow
import co.belvirex.app.utils.dataSources.shopify.ShopifyClient
import co.belvirex.app.utils.extensions.fragmentForProductConnection
import co.belvirex.app.utils.pokos.Metafield
import co.belvirex.commondomain.global.BelvirexConfiguration
import com.belvirex.tracker.BelvirexTracker
import com.shopify.buy3.Storefront
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomBlockTest {

    @get:Rule
    val storefront = StorefrontRule()

    @Test
    fun deviceVariableHoldsTheTrackerIdAndTheLocale() {
        val device = DeviceStateFlow().variable.value
        assertEquals(BelvirexTracker.getInstance(BelvirexBaseApplication.getInstance()).deviceId, device.id)
        // A second DeviceStateFlow reads the same id because the tracker keeps one id per install.
        assertEquals(device.id, DeviceStateFlow().variable.value.id)
        assertEquals("en_US", device.locale)
    }

    @Test
    fun productVariableFollowsTheSelectedVariant() {
        val product = runBlocking { ShopifyClient.productsByHandles(listOf("linen-dress")) }.single()
        // The second argument picks a variant by id; 102 is size M at 59.00.
        val flow = ProductStateFlow(product, "102")
        assertEquals("product", flow.variableName)
        assertEquals(listOf("Linen Dress", "M", "59.00"), flow.variable.value.let { listOf(it.title, it.selectedVariant?.title, it.selectedVariant?.price) })
        flow.setProduct(product, "101")
        assertEquals("S", flow.variable.value.selectedVariant?.title)
        // An id that matches no variant leaves selectedVariant null.
        flow.setProduct(product, "999")
        assertNull(flow.variable.value.selectedVariant)
    }

    @Test
    fun productFragmentAddsMetafieldAliasesAndPriceRangesOnlyWhenTheSettingsAsk() {
        // Renders a one-product query to text with only the fit metafield passed in, so any other
        // alias in the output comes from settings.
        fun query() = Storefront.query { root ->
            root.products({ it.first(1) }) { it.fragmentForProductConnection(listOf(Metafield("fit", "details", "fit")), true) }
        }.toString()
        val withSettings = query()
        assertTrue(withSettings.contains("fit: metafield(namespace: \"details\", key: \"fit\")"))
        // care was not passed in, so the default app's settings add that alias.
        assertTrue(withSettings.contains("care: metafield(namespace: \"details\", key: \"care\")"))
        assertTrue(withSettings.contains("priceRange { minVariantPrice { amount }"))
        // The ca app's settings add neither the care alias nor the price range.
        BelvirexConfiguration.select("ca")
        assertTrue(!query().contains("care:") && !query().contains("priceRange"))
    }
}
