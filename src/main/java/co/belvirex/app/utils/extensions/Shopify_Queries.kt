/*
 * Builds Shopify Storefront GraphQL selections as extension functions on the Buy SDK query
 * builders. Each fragment adds fields to the builder it is called on, and most return that
 * builder, so fragments nest: checkout pulls in line items, which pull in variants, money and
 * discount allocations, while product fragments pull in options, variants, images and metafields.
 * Several selections depend on global state that is read when the query is built:
 * PromoEngineRepository.queryCollectionsWithProducts, the ShopifyStoreRepository store checks,
 * BelvirexConfiguration theme options and settings, and
 * MetafieldRepository.globalMetafieldsRequired. That state must be set before a query is built, or
 * the query will lack those fields. Connection fragments ask for a fixed first N edges and mostly
 * add hasNextPage and cursors so callers can page further.
 */
package co.belvirex.app.utils.extensions

import co.belvirex.app.utils.pokos.Metafield
import co.belvirex.app.utils.repositories.metafield.MetafieldRepository
import co.belvirex.app.utils.repositories.promoengine.PromoEngineRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.utilities.extensions.kotlin.orFalse
import com.shopify.buy3.Storefront

/**
 * Selects everything the app reads from a checkout in one chained builder call: flags, discounts,
 * gift cards, address, shipping, up to 250 line items with cursors, money totals as amount plus
 * currency, available shipping rates and the buyer's country code; the expression's value is what
 * the last chained call returns.
 */
fun Storefront.CheckoutQuery.fragmentForCheckout(): Storefront.CheckoutQuery =
    ready()
        .requiresShipping()
        .taxesIncluded()
        .email()
        .discountApplications({ it.first(250) }) { discountApplications ->
            discountApplications.edges { edges ->
                edges.node { node ->
                    node.fragmentForDiscountApplication()
                }
            }
        }
        .shippingDiscountAllocations {
            // Allocations here also pull in the full discount application fragment, so each
            // shipping discount carries its code or title.
            it.fragmentForDiscountAllocation()
        }
        .appliedGiftCards { giftCard ->
            giftCard
                .balanceV2 { balance ->
                    balance.fragmentForMoney()
                }
                .amountUsedV2 { amountUsed ->
                    amountUsed.fragmentForMoney()
                }
                .presentmentAmountUsed { presentmentAmountUsed ->
                    presentmentAmountUsed.fragmentForMoney()
                }
                .lastCharacters()
        }
        .shippingAddress { it.fragmentForAddress() }
        .shippingLine { shippingLine ->
            shippingLine.fragmentForShippingRate()
        }
        .note()
        .lineItems({ it.first(250) }) { lineItemsQuery ->
            lineItemsQuery.edges { edge ->
                edge.cursor().node { lineItem ->
                    lineItem.fragmentForLineItem()
                }
            }
        }
        .webUrl()
        .currencyCode()
        .subtotalPriceV2 { subtotalPriceQuery ->
            subtotalPriceQuery.fragmentForMoney()
        }
        .totalTaxV2 { totalTaxQuery ->
            totalTaxQuery.fragmentForMoney()
        }
        .totalPriceV2 { totalPriceQuery ->
            totalPriceQuery.fragmentForMoney()
        }
        .paymentDueV2 { paymentDueQuery ->
            paymentDueQuery.fragmentForMoney()
        }
        .availableShippingRates { availableShippingRatesQuery ->
            availableShippingRatesQuery.ready()
                .shippingRates { shippingRatesQuery ->
                    shippingRatesQuery.fragmentForShippingRate()
                }
        }
        .totalDuties { totalDuties ->
            totalDuties.fragmentForMoney()
        }
        .ready()
        .buyerIdentity { buyerIdentity ->
            buyerIdentity.countryCode()
        }

/**
 * A rate's handle, title and price; used both for the chosen shippingLine and for each entry in
 * availableShippingRates.
 */
internal fun Storefront.ShippingRateQuery.fragmentForShippingRate() =
    apply {
        handle()
        title()
        priceV2 { it.fragmentForMoney() }
    }

/**
 * Uses the lighter fragmentForProductVariant, which does not select the parent product except tags
 * on the one store optionalFragmentForProductTags checks for.
 */
internal fun Storefront.CheckoutLineItemQuery.fragmentForLineItem() =
    apply {
        variant { it.fragmentForProductVariant() }
        title()
        quantity()
        discountAllocations { query ->
            query.fragmentForDiscountAllocation()
        }
        // Custom attributes come back as key/value pairs on each line item.
        customAttributes {
            it.key()
            it.value()
        }
    }

/**
 * DiscountApplication is abstract, so each on… block is an inline fragment; a node returns only
 * the fields of the branch that matches its concrete type, e.g. a code discount yields applicable,
 * code and targetType but no title.
 */
internal fun Storefront.DiscountApplicationQuery.fragmentForDiscountApplication() =
    apply {
        onDiscountCodeApplication {
            it.applicable()
            it.code()
            it.targetType()
        }
        onManualDiscountApplication {
            it.title()
        }
        onScriptDiscountApplication {
            it.title()
            it.targetType()
            it.targetSelection()
        }
    }

/**
 * Shared by line items and checkout shipping allocations: the amount taken plus which discount
 * caused it.
 */
fun Storefront.DiscountAllocationQuery.fragmentForDiscountAllocation() =
    apply {
        allocatedAmount { it.fragmentForMoney() }
        discountApplication { query ->
            query.fragmentForDiscountApplication()
        }
    }

/**
 * Besides payment status it embeds the full checkout selection, so one payment response also
 * returns the updated checkout.
 */
internal fun Storefront.PaymentQuery.fragmentForPayment() =
    apply {
        idempotencyKey()
        ready()
        test()
        nextActionUrl()
        amountV2 { it.fragmentForMoney() }
        transaction {
            it.statusV2()
            it.kind()
        }

        checkout { it.fragmentForCheckout() }
        creditCard { it.fragmentForCreditCard() }
        errorMessage()
    }

internal fun Storefront.CreditCardQuery.fragmentForCreditCard() =
    apply {
        firstDigits()
        lastDigits()
        maskedNumber()
        brand()
        firstName()
        lastName()
        expiryMonth()
        expiryYear()
    }

/**
 * Price ranges are selected only when includePriceRanges is true and the shop setting checked in
 * fragmentForProductPriceRanges is also enabled.
 */
internal fun Storefront.ProductConnectionQuery.fragmentForProductConnection(requiredMetafields: List<Metafield>? = null, includePriceRanges: Boolean = false) =
    apply {
        pageInfo { pq ->
            pq.hasNextPage()
        }
        edges { eq ->
            eq.cursor().node { nq ->
                nq.fragmentForProduct(requiredMetafields)
                if (includePriceRanges) nq.fragmentForProductPriceRanges()
            }
        }
    }

/**
 * The flag is read on every call, so changing it affects only queries built afterwards.
 */
fun Storefront.ProductQuery.fragmentForProduct(requiredMetafields: List<Metafield>? = null) =
    if (PromoEngineRepository.queryCollectionsWithProducts) {
        fragmentForStandardProductWithCollections(requiredMetafields)
    } else {
        fragmentForStandardProduct(requiredMetafields)
    }

/**
 * Core product selection used by list and detail queries.
 */
fun Storefront.ProductQuery.fragmentForStandardProduct(requiredMetafields: List<Metafield>? = null) = apply {
    title()
    handle()
    tags()
    vendor()
    productType()
    availableForSale()
    onlineStoreUrl()

    options { productOptionQuery ->
        productOptionQuery.fragmentForProductOption()
    }

    descriptionHtml()

    variants({ it.first(250) }) { listParams ->
        listParams.fragmentForStandardVariant()
    }

    // Image count comes from theme options, falling back to 100 when themeOptions or its maximum
    // is null.
    images({ it.first(BelvirexConfiguration.themeOptions?.maximumProductImages ?: 100) }) { listParams ->
        listParams.fragmentForStandardProductImage()
    }

    // For one store an extra page of up to 30 metafields in a fixed namespace is selected
    // alongside the individually requested ones.
    if (ShopifyStoreRepository.isDressBarn()) {
        fragmentForProductMetafields(namespace = "r1_product")
    }

    // Per-call and global metafields are added last as separate aliased fields.
    fragmentForProductMetafield(requiredMetafields)
}

/**
 * Adds only media, so it is meant to be applied on top of a product fragment rather than alone.
 */
fun Storefront.ProductQuery.fragmentForExtendedProduct() = apply {
    media({ it.first(20) }) { listParams ->
        listParams.fragmentForMedia()
    }
}

/**
 * fragmentForStandardProduct returns this same builder, so the collections selection lands on the
 * receiver and returning this keeps the chain.
 */
fun Storefront.ProductQuery.fragmentForStandardProductWithCollections(requiredMetafields: List<Metafield>? = null): Storefront.ProductQuery {
    fragmentForStandardProduct(requiredMetafields).apply {
        collections({ it.first(100) }) { mappedCollectionsQuery ->
            mappedCollectionsQuery.edges { edge ->
                edge.node { collection -> collection.handle() }
            }
        }
    }
    return this
}

internal fun Storefront.ProductOptionQuery.fragmentForProductOption() =
    apply {
        name()
        values()
    }

/**
 * Selects up to 30 metafields as key/value pairs; a null namespace adds no namespace argument, so
 * metafields are not filtered by namespace.
 */
internal fun Storefront.ProductQuery.fragmentForProductMetafields(namespace: String? = null): Storefront.ProductQuery =
    metafields({ args ->
        args.first(30)
        if (namespace != null) {
            args.namespace(namespace)
        }
    }) { mfq ->
        mfq.edges { medgq ->
            medgq.cursor().node { mfnq ->
                mfnq.key().value()
            }
        }
    }

internal fun Storefront.ProductQuery.fragmentForProductMetafield(requiredMetafields: List<Metafield>?): Storefront.ProductQuery {
    // Create a new mutable list that combines required product metafields and global metafields
    val combinedMetafields = requiredMetafields?.toMutableList() ?: mutableListOf()
    // toMutableList copies requiredMetafields, so appending the global ones leaves the caller's
    // list unchanged; duplicates are not removed, and each entry adds its own selection.
    combinedMetafields.addAll(MetafieldRepository.globalMetafieldsRequired)

    // If the combined list is empty, there is nothing to add to the query.
    if (combinedMetafields.isEmpty()) return this

    // Loop through each required metafield and fetch it individually
    combinedMetafields.forEach { metafield ->
        withAlias(metafield.alias)
            .metafield(metafield.namespace, metafield.key) { metaQ ->
                metaQ.key()
                // Each metafield field has different arguments, so the alias gives each one its
                // own response name; two entries with aliases a and b yield two separate metafield
                // results.
                metaQ.value()
            }
    }
    return this
}

internal fun Storefront.ProductQuery.fragmentForProductPriceRanges() = apply {
    // orFalse turns a null anywhere in the settings chain into false, so missing configuration
    // skips both ranges.
    if (BelvirexConfiguration.settings?.settingConfig?.shopify?.priceRanges?.enabled.orFalse()) {
        compareAtPriceRange { it.fragmentForProductPriceRangeQuery() }
        priceRange {
            it.fragmentForProductPriceRangeQuery()
        }
    }
}

/**
 * Only amounts are selected, without currency codes.
 */
internal fun Storefront.ProductPriceRangeQuery.fragmentForProductPriceRangeQuery() = apply {
    minVariantPrice { it.amount() }
    maxVariantPrice { it.amount() }
}


/**
 * Selection for subscription products: images, whether a selling plan is required, and up to 10
 * plan groups with up to 10 plans each.
 */
fun Storefront.ProductQuery.fragmentForProductWithSellingPlan() = apply {
    images({ it.first(BelvirexConfiguration.themeOptions?.maximumProductImages ?: 100) }) { listParams ->
        listParams.fragmentForStandardProductImage()
    }

    requiresSellingPlan()
    sellingPlanGroups(
        { it.first(10) }
    ){
        it.fragmentForStandardSellingPlanGroups()
    }
}

fun Storefront.SellingPlanGroupConnectionQuery.fragmentForStandardSellingPlanGroups() = apply {
    edges {
        it.node { sellingPlanGroupQuery ->
            sellingPlanGroupQuery.fragmentForSellingPlanGroup()
        }
    }
}

fun Storefront.SellingPlanGroupQuery.fragmentForSellingPlanGroup() = apply {
    sellingPlans({ it.first(10) }) {
        it.edges { edge ->
            edge.node { node ->
                node.fragmentForSellingPlan()
            }
        }
    }
}

fun Storefront.SellingPlanQuery.fragmentForSellingPlan() = apply {
    id()
    name()
    priceAdjustments {
        it.fragmentForPriceAdjustment()
    }
}

fun Storefront.SellingPlanPriceAdjustmentQuery.fragmentForPriceAdjustment() = apply {
    adjustmentValue {
        it.fragmentForPriceAdjustmentValue()
    }
}

/**
 * Adjustment values are a union; each branch is an inline fragment, and the percentage branch
 * returns a percentage with no currency.
 */
fun Storefront.SellingPlanPriceAdjustmentValueQuery.fragmentForPriceAdjustmentValue() = apply {
    onSellingPlanFixedAmountPriceAdjustment { onSellingPlanFixedAmountPriceAdjustmentQuery ->
        onSellingPlanFixedAmountPriceAdjustmentQuery.adjustmentAmount { adjustmentAmountQuery ->
            adjustmentAmountQuery.amount().currencyCode()
        }
    }
    onSellingPlanFixedPriceAdjustment { onSellingPlanFixedPriceAdjustmentQuery ->
        onSellingPlanFixedPriceAdjustmentQuery.price { priceQuery ->
            priceQuery.amount().currencyCode()
        }
    }
    onSellingPlanPercentagePriceAdjustment { onSellingPlanPercentagePriceAdjustmentQuery ->
        onSellingPlanPercentagePriceAdjustmentQuery.adjustmentPercentage()
    }
}

/**
 * Image page with hasNextPage and cursors so more images can be fetched past the first page.
 */
internal fun Storefront.ImageConnectionQuery.fragmentForStandardProductImage() =
    apply {
        pageInfo { it.hasNextPage() }
        edges { edge ->
            edge.cursor().node { node ->
                node.fragmentForImage()
            }
        }
    }

internal fun Storefront.ImageQuery.fragmentForImage() =
    apply {
        altText()
        url()
    }

fun Storefront.ProductVariantConnectionQuery.fragmentForStandardVariant() =
    apply {
        pageInfo { it.hasNextPage() }
        edges { edge ->
            edge.cursor().node { node ->
                node.fragmentForProductVariant()
            }
        }
    }

/**
 * Its product selection goes through fragmentForProduct, whose variants use
 * fragmentForProductVariant rather than this function, so the nesting stops after one level
 * instead of recursing.
 */
fun Storefront.ProductVariantQuery.fragmentForStandardProductVariant(requiredMetafields: List<Metafield>? = null): Storefront.ProductVariantQuery {
    return apply {
        selectedOptions { it.fragmentForSelectedOption() }
        product { pq -> pq.fragmentForProduct(requiredMetafields) }

        title()
            .availableForSale()
            .image { it.fragmentForImage() }
            .fragmentForPrices()
            .sku()
            .optionalFragmentForProductTags()
    }
}

/**
 * Variant fields without the parent product, used inside product and line item selections.
 */
fun Storefront.ProductVariantQuery.fragmentForProductVariant() =
    apply {
        title()
        availableForSale()
        fragmentForPrices()

        selectedOptions { it.fragmentForSelectedOption() }

        image { it.fragmentForImage() }
        sku()
        optionalFragmentForProductTags()
    }

internal fun Storefront.SelectedOptionQuery.fragmentForSelectedOption() =
        apply {
            name()
            value()
        }

/**
 * Field path, message and code let callers map a checkout error back to the input that caused it.
 */
fun Storefront.CheckoutUserErrorQuery.fragmentForError() = apply {
    field()
    message()
    code()
}

fun Storefront.CustomerUserErrorQuery.fragmentForCustomerUserError() = apply {
    field()
    message()
    code()
}

/**
 * Minimal customer fields returned after account creation; fragmentForCustomer builds on it.
 */
internal fun Storefront.CustomerQuery.fragmentToCreateCustomer() = apply {
    id()
    email()
    firstName()
    lastName()
}

internal fun Storefront.CustomerQuery.fragmentForCustomer() = apply {
    fragmentToCreateCustomer()
    displayName()
    phone()
    // reverse(true) flips the list order before first(2) applies, so the two addresses come from
    // the end of the default order.
    addresses({ it.first(2).reverse(true) }) { addressConnectionQueryParams ->
        addressConnectionQueryParams.pageInfo { pageInfoQuery ->
            pageInfoQuery.hasNextPage()
        }

        addressConnectionQueryParams.edges { edgesQuery ->
            edgesQuery.node { node ->
                node.fragmentForAddress()
            }
        }
    }
}

internal fun Storefront.CustomerAccessTokenQuery.fragmentForToken() =
    apply {
        accessToken()
        expiresAt()
    }

/**
 * Products include price ranges, subject to the shop setting; the default limit is 3 products.
 */
internal fun Storefront.CollectionQuery.fragmentForCollectionAndProducts(productLimit: Int = 3, requiredMetafields: List<Metafield>? = null) =
    apply {
        fragmentForCollectionOnly()
        products({ it.first(productLimit) }) {
            it.fragmentForProductConnection(requiredMetafields, true)
        }
    }

internal fun Storefront.CollectionQuery.fragmentForCollectionOnly() =
    apply {
        title()
        handle()
    }

/**
 * Asks for only the first product's first image URL, e.g. for a collection thumbnail.
 */
internal fun Storefront.CollectionQuery.fragmentForCollectionWithFirstProductImage() =
    apply {
        fragmentForCollectionOnly()
        products({ it.first(1) }) { products ->
            products.edges { edge ->
                edge.node { productNode ->
                    productNode.images({ it.first(1) }) { images ->
                        images.edges { imageEdge ->
                            imageEdge.node { imageNode ->
                                imageNode.url()
                            }
                        }
                    }
                }
            }
        }
    }

/**
 * Shop name, primary domain URL and the country codes it ships to.
 */
fun Storefront.ShopQuery.fragmentForShop() =
    apply {
        name()
        primaryDomain { it.url() }
        shipsToCountries()
    }

/**
 * A country's ISO code plus the ISO code of its currency.
 */
fun Storefront.CountryQuery.fragmentForCountry() =
    apply {
        isoCode()
        currency {
            currencyQuery -> currencyQuery.isoCode()
        }
    }

/**
 * Order summary: status URL, processing time, total and the titles of at most 10 line items.
 */
fun Storefront.OrderQuery.fragmentForOrder() =
    apply {
        statusUrl()
        processedAt()
        totalPriceV2 { it.fragmentForMoney() }
        lineItems({ it.first(10) }) { lineItemsQuery -> lineItemsQuery.edges { it.node { nodeQuery -> nodeQuery.title() } } }
    }

fun Storefront.MailingAddressQuery.fragmentForAddress() =
    apply {
        firstName()
            .lastName()
            .phone()
            .address1()
            .address2()
            .city()
            .country()
            .countryCodeV2()
            .province()
            .provinceCode()
            .zip()
    }

/**
 * Amount plus currency code, the money shape used throughout these fragments.
 */
fun Storefront.MoneyV2Query.fragmentForMoney() =
    apply {
        amount()
        currencyCode()
    }

internal fun Storefront.ProductVariantQuery.fragmentForPrices() =
    apply {
        priceV2 { it.fragmentForMoney() }
        compareAtPriceV2 { it.fragmentForMoney() }
    }

/**
 * Unlike most fragments here this one returns Unit, so it cannot be chained; video nodes return
 * their sources and external videos their embed URL.
 */
fun Storefront.MediaConnectionQuery.fragmentForMedia() {
    pageInfo { it.hasNextPage() }
    edges { edge ->
        edge.node { media ->
            media.onVideo { it.sources {source ->
                source.mimeType()
                source.url()
                source.height()
                source.width()
            }}

            media.onExternalVideo {
                it.embeddedUrl()
            }
        }
    }
}

/**
 * Adds the product tags to this ProductVariantQuery, but only for stores that need them.
 */
internal fun Storefront.ProductVariantQuery.optionalFragmentForProductTags(): Storefront.ProductVariantQuery {
    // takeIf yields null for other stores, so the elvis operator returns the receiver untouched
    // and the chain continues either way.
    return takeIf { ShopifyStoreRepository.isCultureKings() }?.apply {
        product {
            it.tags()
        }
    } ?: this
}
