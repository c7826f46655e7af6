// Stand-in for the Shopify Mobile Buy SDK (com.shopify.buy3), which no registry here serves: the
// Storefront query builders that the app's fragments call, each writing its part of the GraphQL
// text, and the response models that the data sources read. Node types (product, variant,
// collection) select their id on their own, as the SDK's do.
package com.shopify.buy3

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

@Suppress("UNCHECKED_CAST", "unused")
object Storefront {

    fun query(definition: (QueryRootQuery) -> Unit): QueryRootQuery = QueryRootQuery().also(definition)

    /** The arguments of a field; string values are written as GraphQL string literals. */
    class Arguments {
        // One Arguments class serves every field here, so any argument can be set on any field and
        // nothing checks it against the schema. In the SDK, each field has its own arguments class
        // that offers only the arguments that field takes.
        private val values = LinkedHashMap<String, String>()
        private fun put(name: String, value: String) = apply { values[name] = value }
        private fun string(name: String, value: String?) = if (value == null) this else put(name, JsonPrimitive(value).toString())
        fun first(first: Int) = put("first", first.toString())
        fun reverse(reverse: Boolean) = put("reverse", reverse.toString())
        fun namespace(namespace: String) = string("namespace", namespace)
        fun key(key: String) = string("key", key)
        fun after(cursor: String?) = string("after", cursor)
        fun query(query: String?) = string("query", query)
        fun id(id: String?) = string("id", id)
        fun handle(handle: String?) = string("handle", handle)
        /** An enum value, written as is. */
        fun sortKey(sortKey: String?) = if (sortKey == null) this else put("sortKey", sortKey)
        /** Product filters, each a map of one filter field to its value. */
        fun filters(filters: List<Map<String, Any>>) = if (filters.isEmpty()) this else
            put("filters", filters.joinToString(", ", "[", "]") { filter ->
                filter.entries.joinToString(", ", "{", "}") { (name, value) -> "$name: ${if (value is String) JsonPrimitive(value) else value}" }
            })
        internal fun write(builder: StringBuilder) {
            if (values.isNotEmpty()) builder.append(values.entries.joinToString(", ", "(", ")") { "${it.key}: ${it.value}" })
        }
    }

    open class Query<T : Query<T>> {
        protected lateinit var builder: StringBuilder
        private var alias: String? = null

        /** Node types select their id as soon as they are selected themselves. */
        protected open val isNode = false

        protected fun field(name: String, args: Arguments? = null): T {
            builder.append(' ')
            alias?.let { builder.append(it).append(": ") }
            alias = null
            builder.append(name)
            args?.write(builder)
            return this as T
        }

        protected fun <Q : Query<*>> field(name: String, args: Arguments?, child: () -> Q, definition: (Q) -> Unit): T {
            field(name, args)
            return selection(" {", child, definition)
        }

        protected fun <Q : Query<*>> field(name: String, child: () -> Q, definition: (Q) -> Unit) = field(name, null, child, definition)

        protected fun <Q : Query<*>> args(name: String, args: (Arguments) -> Unit, child: () -> Q, definition: (Q) -> Unit) =
            field(name, Arguments().also(args), child, definition)

        protected fun <Q : Query<*>> on(type: String, child: () -> Q, definition: (Q) -> Unit) = selection(" ... on $type {", child, definition)

        private fun <Q : Query<*>> selection(start: String, child: () -> Q, definition: (Q) -> Unit): T {
            builder.append(start)
            val query = child()
            query.builder = builder
            if (query.isNode) query.field("id")
            definition(query)
            builder.append(" }")
            return this as T
        }

        fun withAlias(alias: String): T {
            this.alias = alias
            return this as T
        }
    }

    class QueryRootQuery : Query<QueryRootQuery>() {
        init { builder = StringBuilder() }
        fun products(args: (Arguments) -> Unit, definition: (ProductConnectionQuery) -> Unit) = args("products", args, ::ProductConnectionQuery, definition)
        fun productByHandle(args: (Arguments) -> Unit, definition: (ProductQuery) -> Unit) = args("productByHandle", args, ::ProductQuery, definition)
        fun collection(args: (Arguments) -> Unit, definition: (CollectionQuery) -> Unit) = args("collection", args, ::CollectionQuery, definition)
        override fun toString() = "{$builder }"
    }

    open class ConnectionQuery<N : Query<N>>(private val node: () -> N) : Query<ConnectionQuery<N>>() {
        fun pageInfo(definition: (PageInfoQuery) -> Unit) = field("pageInfo", ::PageInfoQuery, definition)
        fun edges(definition: (EdgeQuery<N>) -> Unit) = field("edges", { EdgeQuery(node) }, definition)
    }

    class EdgeQuery<N : Query<N>>(private val node: () -> N) : Query<EdgeQuery<N>>() {
        fun cursor() = field("cursor")
        fun node(definition: (N) -> Unit) = field("node", node, definition)
    }

    class PageInfoQuery : Query<PageInfoQuery>() {
        fun hasNextPage() = field("hasNextPage")
    }

    class ProductConnectionQuery : ConnectionQuery<ProductQuery>(::ProductQuery)
    class ImageConnectionQuery : ConnectionQuery<ImageQuery>(::ImageQuery)
    class ProductVariantConnectionQuery : ConnectionQuery<ProductVariantQuery>(::ProductVariantQuery)
    class MediaConnectionQuery : ConnectionQuery<MediaQuery>(::MediaQuery)
    class SellingPlanGroupConnectionQuery : ConnectionQuery<SellingPlanGroupQuery>(::SellingPlanGroupQuery)

    class ProductQuery : Query<ProductQuery>() {
        override val isNode = true
        fun title() = field("title")
        fun handle() = field("handle")
        fun tags() = field("tags")
        fun vendor() = field("vendor")
        fun productType() = field("productType")
        fun availableForSale() = field("availableForSale")
        fun onlineStoreUrl() = field("onlineStoreUrl")
        fun descriptionHtml() = field("descriptionHtml")
        fun requiresSellingPlan() = field("requiresSellingPlan")
        fun options(definition: (ProductOptionQuery) -> Unit) = field("options", ::ProductOptionQuery, definition)
        fun priceRange(definition: (ProductPriceRangeQuery) -> Unit) = field("priceRange", ::ProductPriceRangeQuery, definition)
        fun compareAtPriceRange(definition: (ProductPriceRangeQuery) -> Unit) = field("compareAtPriceRange", ::ProductPriceRangeQuery, definition)
        fun variants(args: (Arguments) -> Unit, definition: (ProductVariantConnectionQuery) -> Unit) = args("variants", args, ::ProductVariantConnectionQuery, definition)
        fun images(args: (Arguments) -> Unit, definition: (ImageConnectionQuery) -> Unit) = args("images", args, ::ImageConnectionQuery, definition)
        fun media(args: (Arguments) -> Unit, definition: (MediaConnectionQuery) -> Unit) = args("media", args, ::MediaConnectionQuery, definition)
        fun collections(args: (Arguments) -> Unit, definition: (ConnectionQuery<CollectionQuery>) -> Unit) = args("collections", args, { ConnectionQuery(::CollectionQuery) }, definition)
        fun metafields(args: (Arguments) -> Unit, definition: (ConnectionQuery<MetafieldQuery>) -> Unit) = args("metafields", args, { ConnectionQuery(::MetafieldQuery) }, definition)
        fun sellingPlanGroups(args: (Arguments) -> Unit, definition: (SellingPlanGroupConnectionQuery) -> Unit) = args("sellingPlanGroups", args, ::SellingPlanGroupConnectionQuery, definition)
        fun metafield(namespace: String, key: String, definition: (MetafieldQuery) -> Unit) =
            field("metafield", Arguments().namespace(namespace).key(key), ::MetafieldQuery, definition)
    }

    class ProductVariantQuery : Query<ProductVariantQuery>() {
        override val isNode = true
        fun title() = field("title")
        fun availableForSale() = field("availableForSale")
        fun sku() = field("sku")
        fun selectedOptions(definition: (SelectedOptionQuery) -> Unit) = field("selectedOptions", ::SelectedOptionQuery, definition)
        fun product(definition: (ProductQuery) -> Unit) = field("product", ::ProductQuery, definition)
        fun image(definition: (ImageQuery) -> Unit) = field("image", ::ImageQuery, definition)
        fun priceV2(definition: (MoneyV2Query) -> Unit) = field("priceV2", ::MoneyV2Query, definition)
        fun compareAtPriceV2(definition: (MoneyV2Query) -> Unit) = field("compareAtPriceV2", ::MoneyV2Query, definition)
    }

    class CollectionQuery : Query<CollectionQuery>() {
        override val isNode = true
        fun title() = field("title")
        fun handle() = field("handle")
        fun products(args: (Arguments) -> Unit, definition: (ProductConnectionQuery) -> Unit) = args("products", args, ::ProductConnectionQuery, definition)
    }

    class ProductOptionQuery : Query<ProductOptionQuery>() {
        fun name() = field("name")
        fun values() = field("values")
    }

    class ProductPriceRangeQuery : Query<ProductPriceRangeQuery>() {
        fun minVariantPrice(definition: (MoneyV2Query) -> Unit) = field("minVariantPrice", ::MoneyV2Query, definition)
        fun maxVariantPrice(definition: (MoneyV2Query) -> Unit) = field("maxVariantPrice", ::MoneyV2Query, definition)
    }

    class MetafieldQuery : Query<MetafieldQuery>() {
        fun key() = field("key")
        fun value() = field("value")
    }

    class ImageQuery : Query<ImageQuery>() {
        fun altText() = field("altText")
        fun url() = field("url")
    }

    class SelectedOptionQuery : Query<SelectedOptionQuery>() {
        fun name() = field("name")
        fun value() = field("value")
    }

    class MoneyV2Query : Query<MoneyV2Query>() {
        fun amount() = field("amount")
        fun currencyCode() = field("currencyCode")
    }

    class SellingPlanGroupQuery : Query<SellingPlanGroupQuery>() {
        fun sellingPlans(args: (Arguments) -> Unit, definition: (ConnectionQuery<SellingPlanQuery>) -> Unit) =
            args("sellingPlans", args, { ConnectionQuery(::SellingPlanQuery) }, definition)
    }

    class SellingPlanQuery : Query<SellingPlanQuery>() {
        fun id() = field("id")
        fun name() = field("name")
        fun priceAdjustments(definition: (SellingPlanPriceAdjustmentQuery) -> Unit) = field("priceAdjustments", ::SellingPlanPriceAdjustmentQuery, definition)
    }

    class SellingPlanPriceAdjustmentQuery : Query<SellingPlanPriceAdjustmentQuery>() {
        fun adjustmentValue(definition: (SellingPlanPriceAdjustmentValueQuery) -> Unit) = field("adjustmentValue", ::SellingPlanPriceAdjustmentValueQuery, definition)
    }

    class SellingPlanPriceAdjustmentValueQuery : Query<SellingPlanPriceAdjustmentValueQuery>() {
        fun onSellingPlanFixedAmountPriceAdjustment(definition: (AdjustmentQuery) -> Unit) = on("SellingPlanFixedAmountPriceAdjustment", ::AdjustmentQuery, definition)
        fun onSellingPlanFixedPriceAdjustment(definition: (AdjustmentQuery) -> Unit) = on("SellingPlanFixedPriceAdjustment", ::AdjustmentQuery, definition)
        fun onSellingPlanPercentagePriceAdjustment(definition: (AdjustmentQuery) -> Unit) = on("SellingPlanPercentagePriceAdjustment", ::AdjustmentQuery, definition)
    }

    class AdjustmentQuery : Query<AdjustmentQuery>() {
        fun adjustmentAmount(definition: (MoneyV2Query) -> Unit) = field("adjustmentAmount", ::MoneyV2Query, definition)
        fun price(definition: (MoneyV2Query) -> Unit) = field("price", ::MoneyV2Query, definition)
        fun adjustmentPercentage() = field("adjustmentPercentage")
    }

    class MediaQuery : Query<MediaQuery>() {
        fun onVideo(definition: (VideoQuery) -> Unit) = on("Video", ::VideoQuery, definition)
        fun onExternalVideo(definition: (ExternalVideoQuery) -> Unit) = on("ExternalVideo", ::ExternalVideoQuery, definition)
    }

    class VideoQuery : Query<VideoQuery>() {
        fun sources(definition: (VideoSourceQuery) -> Unit) = field("sources", ::VideoSourceQuery, definition)
    }

    class VideoSourceQuery : Query<VideoSourceQuery>() {
        fun mimeType() = field("mimeType")
        fun url() = field("url")
        fun height() = field("height")
        fun width() = field("width")
    }

    class ExternalVideoQuery : Query<ExternalVideoQuery>() {
        fun embeddedUrl() = field("embeddedUrl")
    }

    class CheckoutQuery : Query<CheckoutQuery>() {
        override val isNode = true
        fun ready() = field("ready")
        fun requiresShipping() = field("requiresShipping")
        fun taxesIncluded() = field("taxesIncluded")
        fun email() = field("email")
        fun note() = field("note")
        fun webUrl() = field("webUrl")
        fun currencyCode() = field("currencyCode")
        fun discountApplications(args: (Arguments) -> Unit, definition: (ConnectionQuery<DiscountApplicationQuery>) -> Unit) =
            args("discountApplications", args, { ConnectionQuery(::DiscountApplicationQuery) }, definition)
        fun shippingDiscountAllocations(definition: (DiscountAllocationQuery) -> Unit) = field("shippingDiscountAllocations", ::DiscountAllocationQuery, definition)
        fun appliedGiftCards(definition: (AppliedGiftCardQuery) -> Unit) = field("appliedGiftCards", ::AppliedGiftCardQuery, definition)
        fun shippingAddress(definition: (MailingAddressQuery) -> Unit) = field("shippingAddress", ::MailingAddressQuery, definition)
        fun shippingLine(definition: (ShippingRateQuery) -> Unit) = field("shippingLine", ::ShippingRateQuery, definition)
        fun lineItems(args: (Arguments) -> Unit, definition: (ConnectionQuery<CheckoutLineItemQuery>) -> Unit) =
            args("lineItems", args, { ConnectionQuery(::CheckoutLineItemQuery) }, definition)
        fun subtotalPriceV2(definition: (MoneyV2Query) -> Unit) = field("subtotalPriceV2", ::MoneyV2Query, definition)
        fun totalTaxV2(definition: (MoneyV2Query) -> Unit) = field("totalTaxV2", ::MoneyV2Query, definition)
        fun totalPriceV2(definition: (MoneyV2Query) -> Unit) = field("totalPriceV2", ::MoneyV2Query, definition)
        fun paymentDueV2(definition: (MoneyV2Query) -> Unit) = field("paymentDueV2", ::MoneyV2Query, definition)
        fun totalDuties(definition: (MoneyV2Query) -> Unit) = field("totalDuties", ::MoneyV2Query, definition)
        fun availableShippingRates(definition: (AvailableShippingRatesQuery) -> Unit) = field("availableShippingRates", ::AvailableShippingRatesQuery, definition)
        fun buyerIdentity(definition: (CheckoutBuyerIdentityQuery) -> Unit) = field("buyerIdentity", ::CheckoutBuyerIdentityQuery, definition)
    }

    class AppliedGiftCardQuery : Query<AppliedGiftCardQuery>() {
        fun balanceV2(definition: (MoneyV2Query) -> Unit) = field("balanceV2", ::MoneyV2Query, definition)
        fun amountUsedV2(definition: (MoneyV2Query) -> Unit) = field("amountUsedV2", ::MoneyV2Query, definition)
        fun presentmentAmountUsed(definition: (MoneyV2Query) -> Unit) = field("presentmentAmountUsed", ::MoneyV2Query, definition)
        fun lastCharacters() = field("lastCharacters")
    }

    class AvailableShippingRatesQuery : Query<AvailableShippingRatesQuery>() {
        fun ready() = field("ready")
        fun shippingRates(definition: (ShippingRateQuery) -> Unit) = field("shippingRates", ::ShippingRateQuery, definition)
    }

    class CheckoutBuyerIdentityQuery : Query<CheckoutBuyerIdentityQuery>() {
        fun countryCode() = field("countryCode")
    }

    class ShippingRateQuery : Query<ShippingRateQuery>() {
        fun handle() = field("handle")
        fun title() = field("title")
        fun priceV2(definition: (MoneyV2Query) -> Unit) = field("priceV2", ::MoneyV2Query, definition)
    }

    class CheckoutLineItemQuery : Query<CheckoutLineItemQuery>() {
        override val isNode = true
        fun title() = field("title")
        fun quantity() = field("quantity")
        fun variant(definition: (ProductVariantQuery) -> Unit) = field("variant", ::ProductVariantQuery, definition)
        fun discountAllocations(definition: (DiscountAllocationQuery) -> Unit) = field("discountAllocations", ::DiscountAllocationQuery, definition)
        fun customAttributes(definition: (AttributeQuery) -> Unit) = field("customAttributes", ::AttributeQuery, definition)
    }

    class AttributeQuery : Query<AttributeQuery>() {
        fun key() = field("key")
        fun value() = field("value")
    }

    class DiscountApplicationQuery : Query<DiscountApplicationQuery>() {
        fun onDiscountCodeApplication(definition: (DiscountApplicationTypeQuery) -> Unit) = on("DiscountCodeApplication", ::DiscountApplicationTypeQuery, definition)
        fun onManualDiscountApplication(definition: (DiscountApplicationTypeQuery) -> Unit) = on("ManualDiscountApplication", ::DiscountApplicationTypeQuery, definition)
        fun onScriptDiscountApplication(definition: (DiscountApplicationTypeQuery) -> Unit) = on("ScriptDiscountApplication", ::DiscountApplicationTypeQuery, definition)
    }

    class DiscountApplicationTypeQuery : Query<DiscountApplicationTypeQuery>() {
        fun applicable() = field("applicable")
        fun code() = field("code")
        fun title() = field("title")
        fun targetType() = field("targetType")
        fun targetSelection() = field("targetSelection")
    }

    class DiscountAllocationQuery : Query<DiscountAllocationQuery>() {
        fun allocatedAmount(definition: (MoneyV2Query) -> Unit) = field("allocatedAmount", ::MoneyV2Query, definition)
        fun discountApplication(definition: (DiscountApplicationQuery) -> Unit) = field("discountApplication", ::DiscountApplicationQuery, definition)
    }

    class PaymentQuery : Query<PaymentQuery>() {
        override val isNode = true
        fun idempotencyKey() = field("idempotencyKey")
        fun ready() = field("ready")
        fun test() = field("test")
        fun nextActionUrl() = field("nextActionUrl")
        fun errorMessage() = field("errorMessage")
        fun amountV2(definition: (MoneyV2Query) -> Unit) = field("amountV2", ::MoneyV2Query, definition)
        fun transaction(definition: (TransactionQuery) -> Unit) = field("transaction", ::TransactionQuery, definition)
        fun checkout(definition: (CheckoutQuery) -> Unit) = field("checkout", ::CheckoutQuery, definition)
        fun creditCard(definition: (CreditCardQuery) -> Unit) = field("creditCard", ::CreditCardQuery, definition)
    }

    class TransactionQuery : Query<TransactionQuery>() {
        fun statusV2() = field("statusV2")
        fun kind() = field("kind")
    }

    class CreditCardQuery : Query<CreditCardQuery>() {
        fun firstDigits() = field("firstDigits")
        fun lastDigits() = field("lastDigits")
        fun maskedNumber() = field("maskedNumber")
        fun brand() = field("brand")
        fun firstName() = field("firstName")
        fun lastName() = field("lastName")
        fun expiryMonth() = field("expiryMonth")
        fun expiryYear() = field("expiryYear")
    }

    class CheckoutUserErrorQuery : Query<CheckoutUserErrorQuery>() {
        fun field() = field("field")
        fun message() = field("message")
        fun code() = field("code")
    }

    class CustomerUserErrorQuery : Query<CustomerUserErrorQuery>() {
        fun field() = field("field")
        fun message() = field("message")
        fun code() = field("code")
    }

    class CustomerQuery : Query<CustomerQuery>() {
        fun id() = field("id")
        fun email() = field("email")
        fun firstName() = field("firstName")
        fun lastName() = field("lastName")
        fun displayName() = field("displayName")
        fun phone() = field("phone")
        fun addresses(args: (Arguments) -> Unit, definition: (ConnectionQuery<MailingAddressQuery>) -> Unit) =
            args("addresses", args, { ConnectionQuery(::MailingAddressQuery) }, definition)
    }

    class CustomerAccessTokenQuery : Query<CustomerAccessTokenQuery>() {
        fun accessToken() = field("accessToken")
        fun expiresAt() = field("expiresAt")
    }

    class MailingAddressQuery : Query<MailingAddressQuery>() {
        override val isNode = true
        fun firstName() = field("firstName")
        fun lastName() = field("lastName")
        fun phone() = field("phone")
        fun address1() = field("address1")
        fun address2() = field("address2")
        fun city() = field("city")
        fun country() = field("country")
        fun countryCodeV2() = field("countryCodeV2")
        fun province() = field("province")
        fun provinceCode() = field("provinceCode")
        fun zip() = field("zip")
    }

    class ShopQuery : Query<ShopQuery>() {
        fun name() = field("name")
        fun shipsToCountries() = field("shipsToCountries")
        fun primaryDomain(definition: (UrlQuery) -> Unit) = field("primaryDomain", ::UrlQuery, definition)
    }

    class UrlQuery : Query<UrlQuery>() {
        fun url() = field("url")
    }

    class CountryQuery : Query<CountryQuery>() {
        fun isoCode() = field("isoCode")
        fun currency(definition: (CurrencyQuery) -> Unit) = field("currency", ::CurrencyQuery, definition)
    }

    class CurrencyQuery : Query<CurrencyQuery>() {
        fun isoCode() = field("isoCode")
    }

    class OrderQuery : Query<OrderQuery>() {
        override val isNode = true
        fun statusUrl() = field("statusUrl")
        fun processedAt() = field("processedAt")
        fun totalPriceV2(definition: (MoneyV2Query) -> Unit) = field("totalPriceV2", ::MoneyV2Query, definition)
        fun lineItems(args: (Arguments) -> Unit, definition: (ConnectionQuery<OrderLineItemQuery>) -> Unit) =
            args("lineItems", args, { ConnectionQuery(::OrderLineItemQuery) }, definition)
    }

    class OrderLineItemQuery : Query<OrderLineItemQuery>() {
        fun title() = field("title")
    }

    /** A response object: the JSON of one selection, read by field name. */
    open class Response(val json: JsonObject) {
        /**
         * Fields are read from the JSON only when asked for, and fields the stub does not know are
         * ignored. The SDK's response classes parse every field when they are built and throw
         * SchemaViolationError on a field they do not know.
         */
        protected fun string(name: String): String? = json.get(name)?.takeUnless(JsonElement::isJsonNull)?.asString
        protected fun objectAt(name: String): JsonObject? = json.get(name)?.takeIf(JsonElement::isJsonObject)?.asJsonObject
        protected fun nodes(name: String): List<JsonObject> =
            objectAt(name)?.getAsJsonArray("edges")?.map { it.asJsonObject.getAsJsonObject("node") }.orEmpty()
    }

    class Product(json: JsonObject) : Response(json) {
        /**
         * The id is a plain String here, while the SDK's getId gives an ID object.
         */
        val id: String? get() = string("id")
        val handle: String? get() = string("handle")
        val title: String? get() = string("title")
        /**
         * This gives the connection's nodes as a plain list, where the SDK's Product gives a
         * ProductVariantConnection with edges and page info.
         */
        val variants: List<ProductVariant> get() = nodes("variants").map(::ProductVariant)
    }

    class ProductVariant(json: JsonObject) : Response(json) {
        val id: String? get() = string("id")
        val title: String? get() = string("title")
        /**
         * This gives the amount of priceV2 as a string, where the SDK's ProductVariant gives a
         * MoneyV2 object from getPriceV2.
         */
        val price: String? get() = objectAt("priceV2")?.get("amount")?.asString
    }

    class ProductConnection(json: JsonObject) : Response(json) {
        /**
         * products, hasNextPage and lastCursor flatten the connection, where the SDK's
         * ProductConnection gives getEdges and getPageInfo instead.
         */
        val products: List<Product> get() = json.getAsJsonArray("edges").map { Product(it.asJsonObject.getAsJsonObject("node")) }
        val hasNextPage: Boolean get() = json.getAsJsonObject("pageInfo")?.get("hasNextPage")?.asBoolean ?: false
        val lastCursor: String? get() = json.getAsJsonArray("edges").lastOrNull()?.asJsonObject?.get("cursor")?.asString
    }
}
