/*
 * Drives the home screen's navigation menu and its startup prompts, turning configuration and
 * repository state into LiveData that the UI observes. On onStart the menu list is rebuilt:
 * configured entries and an optional currency spinner are set first, then an app-switcher spinner
 * is appended, so that order must hold. Clicks come back through onMenuItemClicked and are turned
 * into navigation, confirmation, reload or restart events; currency and app changes reset the
 * matching repository before the UI is told to reload or restart. checkForAutoPresent picks at
 * most one prompt: the push engagement dialog, contact sharing or SMS opt-in.
 */
package co.belvirex.app.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.home.utils.MenuEntry
import co.belvirex.app.home.utils.enums.ViewType
import co.belvirex.app.home.utils.extensions.imageStringToRes
import co.belvirex.app.home.utils.pokos.AppSwitcherSpinnerOption
import co.belvirex.app.home.utils.pokos.CurrencySpinnerOption
import co.belvirex.app.home.utils.sealeds.MenuItemHolder
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.analytics.AnalyticsInterface
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.extensions.getCartIcon
import co.belvirex.app.utils.helpers.ContactSharingAutoPresentHelperInterface
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepositoryInterface
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepository
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepository
import co.belvirex.app.utils.repositories.shopifystore.ShopifyStoreRepositoryInterface
import co.belvirex.app.utils.repositories.smsoptin.SmsOptInRepositoryInterface
import co.belvirex.commonandroid.extensions.livedata.refresh
import co.belvirex.commonandroid.extensions.strings.getAsColor
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import co.belvirex.commondomain.featureflags.FeatureFlagRepository
import co.belvirex.commondomain.featureflags.FeatureFlagRepositoryInterface
import co.belvirex.commondomain.global.BelvirexConfiguration
import co.belvirex.commondomain.global.BelvirexConfigurationInterface
import co.belvirex.commondomain.themeoptions.Application
import co.belvirex.commonui.pokos.PushEngagementDialogData
import co.belvirex.utilities.extensions.kotlin.isNotNull
import co.belvirex.utilities.extensions.kotlin.orTrue
import co.belvirex.utilities.helpers.TimeHelper
import com.mukesh.countrypicker.CountryPicker
import com.belvirex.tracker.events.AccountCreateSource
import java.util.Currency
import java.util.Date
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDateTime

/**
 * Every collaborator after the first two parameters has a default that points at an
 * application-wide instance, so callers may pass only the permission and its checker.
 */
class HomeViewModel(
    private val notificationPermission: Permission?,
    private val permissionChecker: PermissionCheckerWrapper,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val appSwitchRepository: AppSwitchRepositoryInterface = AppSwitchRepository,
    private val multiCurrencyRepository: MultiCurrencyRepositoryInterface = MultiCurrencyRepository,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper.getInstance(),
    private val countryPicker: CountryPicker = CountryPicker.Builder().with(BelvirexBaseApplication.getInstance().applicationContext).build(),
    private val analyticsHelper: AnalyticsInterface = AnalyticsHelper.newInstance(),
    private val contactSharingAutoPresentHelper: ContactSharingAutoPresentHelperInterface = BelvirexBaseApplication.getInstance().referralFeature.contactSharingAutoPresentHelper,
    private val resourceRepository: ResourceRepositoryInterface = ResourceRepository,
    private val shopifyStoreRepository: ShopifyStoreRepositoryInterface = ShopifyStoreRepository,
    private val smsOptInRepository: SmsOptInRepositoryInterface = BelvirexBaseApplication.getInstance().smsOptInFeature.smsOptInRepository,
    private val featureFlagRepository: FeatureFlagRepositoryInterface = FeatureFlagRepository
) : ViewModel() {

    companion object {
        /**
         * Days that must pass after a push decline before the dialog may show again, and only when
         * pushReOptInEnabled is true.
         */
        private const val PUSH_RE_OPT_IN_INTERVAL_DAYS = 45
    }

    /**
     * Set once the push dialog is shown, so this ViewModel instance shows it at most once.
     */
    private var displayedPushNotificationDialog = false

    /**
     * Read by getDefaultMenuEntries, so onStart stores it before rebuilding the menu.
     */
    private var isInstantApp: Boolean = false

    var isLoggedInLiveData = MutableLiveData<Boolean>()

    val favoritesClickedSingleEvent = SingleLiveEvent<Unit>()

    val hideKeyboardSingleEvent = SingleLiveEvent<Unit>()

    val menuItemsLiveData = MutableLiveData<List<MenuItemHolder>>()

    val clickedMenuEntryLiveData = MutableLiveData<MenuEntry>()

    /**
     * Shared with CartRepository rather than owned here, so every observer sees the same cart
     * count.
     */
    val productsCountLiveData = CartRepository.itemsCountLiveData

    val homeConfigLiveData = MutableLiveData<HomeConfig>()

    val selectedCurrencyConfirmationLiveEvent = SingleLiveEvent<String>()

    val restartAppLiveEvent = SingleLiveEvent<Unit>()

    val reloadAppCurrencyChangedLiveEvent = SingleLiveEvent<Unit>()

    val closeMenuLiveEvent = SingleLiveEvent<Unit>()

    val showFavoritesLiveData = SingleLiveEvent<Unit>()

    val cartTitleLiveData = MutableLiveData<String>()

    val referralNavigationLiveData = SingleLiveEvent<Unit>()

    val smsOptInNavigationLiveData = SingleLiveEvent<Unit>()

    val showPushEngagementDialogLiveData = SingleLiveEvent<PushEngagementDialogData>()

    val askForNotificationsPermissionLiveEvent = SingleLiveEvent<Permission>()

    /**
     * Kept in the same order as the app-switcher options, so a spinner position indexes straight
     * into this list.
     */
    private var applications = listOf<Application>()

    // Destinations that send a user with an expired token to the account screen
    private val restrictedDestinations = listOf(
        MenuDestination.ORDERS,
        MenuDestination.WISH_LIST
    )

    /**
     * Read once at construction; a missing app, settings or theme options counts as disabled.
     */
    private val pushReOptInEnabled = belvirexConfiguration.app?.settings?.themeOptions?.shouldDisplayPushReOptIn ?: false

    init {
        // Uses postValue, so the theme config is queued for delivery instead of being set
        // synchronously.
        setupMainConfig()
    }

    fun logout() {
        // The logged-out state is posted before preferences are cleared, and observers get it
        // asynchronously.
        isLoggedInLiveData.postValue(false)
        preferencesHelper.logout()
    }

    fun onStart(isInstantApp: Boolean) {
        this.isInstantApp = isInstantApp

        // setupMenuItems replaces the whole list and setupAppSwitcher appends to it; swapping the
        // two calls would drop the switcher. Each call rebuilds from scratch, so repeated onStart
        // calls add no duplicates.
        setupMenuItems()
        setupAppSwitcher()
    }

    fun onCloseFragment() {
        // Closing a fragment is routed through the side-menu entry's normal click path; if no such
        // entry exists, nothing happens.
        menuItemsLiveData.value?.firstOrNull {
            (it as? MenuItemHolder.Text)?.menuEntry?.menuDestination == MenuDestination.SIDE_MENU
        }?.let { sideMenuItem ->
            onMenuItemClicked(sideMenuItem)
        }
    }

    fun onMenuItemClicked(menuItemHolder: MenuItemHolder) {
        // Holder types other than these three are ignored.
        when (menuItemHolder) {
            is MenuItemHolder.Text -> {
                onMenuEntryClicked(menuItemHolder.menuEntry)
            }
            is MenuItemHolder.AppSwitcherSpinner -> {
                onAppSwitchSpinnerEntryClicked(menuItemHolder)
            }
            is MenuItemHolder.CurrencySpinner -> {
                onCurrencySpinnerEntryClicked(menuItemHolder)
            }
            else -> {
            }
        }
    }

    fun favoritesClicked() {
        // When a wish-list entry exists it goes through the normal click path, including the
        // expired-token redirect; otherwise showFavoritesLiveData is fired as a fallback.
        menuItemsLiveData.value?.firstOrNull {
            (it as? MenuItemHolder.Text)?.menuEntry?.menuDestination == MenuDestination.WISH_LIST
        }?.also {
            onMenuItemClicked(it)
        }?: showFavoritesLiveData.call()
    }

    /**
     * The menu closes first, then the choice is stored and the repository reset before the UI is
     * told to reload with the new currency.
     */
    fun onCurrencySelectedConfirmed(currency: String) {
        closeMenuLiveEvent.call()
        multiCurrencyRepository.updateSelectedCurrency(currency)
        multiCurrencyRepository.resetApplication()
        reloadAppCurrencyChangedLiveEvent.call()
    }

    fun onCurrencySelectedCanceled() {
        // The stored currency has not changed, so re-emitting the list lets the spinner redraw at
        // its old selectedPosition.
        menuItemsLiveData.refresh()
    }

    fun clearClickedMenuEntry() {
        // to make it possible to click on the same menu item twice again!
        clickedMenuEntryLiveData.value = null
    }

    fun updateCartTitle() {
        // The repository supplies the resource id, and it is resolved to text here.
        cartTitleLiveData.value = resourceRepository.getString(shopifyStoreRepository.myCartRes)
    }

    fun onMenuEntryClicked(menuEntry: MenuEntry) {
        // The menu closes and the click is logged even when the click is then ignored as a repeat.
        closeMenuLiveEvent.call()
        analyticsHelper.logLeftMenuItemClicked(menuEntry.settingsMenu)
        //Prevent double clicking the same fragment
        if (menuEntry == clickedMenuEntryLiveData.value && menuEntry.viewType == ViewType.FRAGMENT) {
            return
        }
        // ORDERS or WISH_LIST with an expired token are swapped for the account entry and tagged
        // with the source. For example, WISH_LIST with an expired token yields
        // myAccountEntry(favorites_page); a valid token passes the entry through unchanged.
        clickedMenuEntryLiveData.value = if (menuEntry.menuDestination in restrictedDestinations &&
            preferencesHelper.getUserToken().isExpired()
        ) {
            MenuEntry.myAccountEntry(
                when (menuEntry.menuDestination) {
                    MenuDestination.ORDERS -> AccountCreateSource.orders_page
                    MenuDestination.WISH_LIST -> AccountCreateSource.favorites_page
                    else -> null
                }
            )
        } else {
            menuEntry
        }
    }

    private fun onAppSwitchSpinnerEntryClicked(appSwitcherSpinner: MenuItemHolder.AppSwitcherSpinner) {
        closeMenuLiveEvent.call()
        // getOrNull skips out-of-range positions such as -1. Picking the current app only closes
        // the menu.
        applications.getOrNull(appSwitcherSpinner.selectedPosition)?.also {
            if (it != appSwitchRepository.currentApplication) {
                // The new id is stored before the repository reset, so the restarted app loads the
                // chosen application.
                preferencesHelper.setAppId(it.id)
                appSwitchRepository.resetApplication()
                restartAppLiveEvent.call()
            }
        }
    }

    private fun onCurrencySpinnerEntryClicked(currencySpinner: MenuItemHolder.CurrencySpinner) {
        // Nothing is applied here; the code goes to a confirmation step that ends in
        // onCurrencySelectedConfirmed or onCurrencySelectedCanceled.
        currencySpinner.options.getOrNull(currencySpinner.selectedPosition)?.also {
            selectedCurrencyConfirmationLiveEvent.value = it.currencyCode
        }
    }

    private fun setupMainConfig() {
        // No config is posted when the app or its theme options are null; only the primary color
        // is turned into a color value, and the other fields pass through raw.
        belvirexConfiguration.app?.also { app ->
            app.settings?.themeOptions?.also { themeOptions ->
                HomeConfig(
                    themeOptions.merchantThemePrimary?.getAsColor(),
                    themeOptions.merchantThemeAccent,
                    themeOptions.merchantThemeIcon,
                    themeOptions.logoSize,
                    app.mainLogo,
                    app.getCartIcon(),
                    themeOptions.menuBg
                ).also {
                    homeConfigLiveData.postValue(it)
                }
            }
        }
    }

    private fun setupMenuItems() {
        // The currency spinner is added only when multi-currency is enabled; listOfNotNull drops
        // the null otherwise.
        menuItemsLiveData.value = getDefaultMenuEntries() + listOfNotNull(getMultiCurrencyMenuEntry())
    }

    /**
     * Matches against the string form of each text entry's destination; a null name or no match
     * returns null.
     */
    fun getMenuEntryForDestination(destinationName: String?) = destinationName?.let { name ->
        menuItemsLiveData.value?.firstOrNull {
            (it as? MenuItemHolder.Text)?.menuEntry?.menuDestination.toString() == name
        }?.let {
            (it as? MenuItemHolder.Text)?.menuEntry
        }
    }

    private fun getDefaultMenuEntries(): List<MenuItemHolder> {
        // Keeps configured menus whose type and destination map into MVP_MENU. Instant apps get an
        // install entry at index 0, and a missing menu gives an empty list.
        val menuEntries = BelvirexConfiguration.app?.settings?.menu?.filter { menu ->
            MenuDestination.fromString(menu.type, menu.destination) in MVP_MENU
        }?.map { menu ->
            MenuItemHolder.Text(MenuEntry(menu))
        }?.toMutableList()?.also { entries ->
            if (isInstantApp) {
                entries.add(0, MenuItemHolder.Text(MenuEntry.installEntry()))
            }
        }

        return menuEntries ?: emptyList()
    }

    private fun setupAppSwitcher() {
        // Dropping untitled apps keeps mapIndexedNotNull from skipping any entry below, so option
        // indices stay aligned with this list.
        applications = appSwitchRepository.applications.filter { it.title.isNotNull() }

        // With no titled apps, no switcher item is appended.
        if (applications.isEmpty()) {
            return
        }

        val icons = applications.map { getIconForApp(it) }

        // appswitcher
        val selectedPosition = applications.indexOfFirst {
            it.id == appSwitchRepository.currentApplication?.id
        }
        val appSwitcherOptions = applications.mapIndexedNotNull{ index, app ->
            app.title?.let {
                AppSwitcherSpinnerOption(it, icons[index])
            }
        }

        menuItemsLiveData.value = (menuItemsLiveData.value ?: emptyList()) + MenuItemHolder.AppSwitcherSpinner(
            selectedPosition, appSwitcherOptions)
    }

    private fun getIconForApp(application: Application): Int? {
        // An icon string is tried first as a resource and then as a country ISO code. Without one,
        // the EU title gets the EU flag and any other title is treated as an ISO code; for
        // example, a title "FR" with no icon gets France's flag from countryPicker.
        return when {
            application.icon.isNotNull() -> (application.icon?.imageStringToRes() ?: getFlagIcon(application.icon))
            application.title == AppSwitchRepository.euUnionAppTitle -> R.drawable.ic_eu_flag
            else -> getFlagIcon(application.title)
        }
    }

    private fun getFlagIcon(countryCode: String?): Int? {
        // A null code or one unknown to the picker gives no icon.
        return countryCode?.let { countryPicker.getCountryByISO(it)?.flag }
    }

    private fun getMultiCurrencyMenuEntry(): MenuItemHolder? {

        if (!multiCurrencyRepository.isEnabled) {
            return null
        }

        // spinner configuration
        val multiCurrencyMenuDefaultSelection = multiCurrencyRepository.availableCurrencies.indexOf(multiCurrencyRepository.currentSelectedCurrency)
        val multiCurrencyMenuOptions = multiCurrencyRepository.availableCurrencies.map { code ->
            val symbol = Currency.getInstance(code).getSymbol(multiCurrencyRepository.getCurrencyCodeLocale(code))
            CurrencySpinnerOption(code, symbol.uppercase())
        }

        return MenuItemHolder.CurrencySpinner(multiCurrencyMenuDefaultSelection, multiCurrencyMenuOptions)
    }

    fun checkForAutoPresent() {
        // The first true branch wins, so a call shows at most one prompt, with the push dialog
        // first in line.
        when {
            shouldShowPushEngagementDialog() -> {
                // The flag is set before showing, so later calls skip this branch.
                displayedPushNotificationDialog = true
                showPushEngagementDialogLiveData.value = buildPushEngagementDialogData()
            }
            // This passes true whenever the app is not on its first launch.
            contactSharingAutoPresentHelper.shouldAutoPresentContactSharing(preferencesHelper.isFirstLaunch.not()) -> {
               launchTalkableInfo()
            }
            shouldAutoPresentSmsOptIn() -> smsOptInNavigationLiveData.call()
        }
    }

    private fun launchTalkableInfo() {
        referralNavigationLiveData.call()
    }

    private fun shouldAutoPresentSmsOptIn(): Boolean {
        if (!smsOptInRepository.isEnabled) {
            return false
        }

        val currentDate = LocalDateTime().toString()
        // Days.daysBetween counts whole days between the stored first-launch date and now.
        val diffInDays = Days.daysBetween(DateTime.parse(preferencesHelper.isFirstLaunchDate), DateTime.parse(currentDate)).days

        // SMS opt-in needs a later launch, the flag enabled and a non-null frequency below the day
        // count. For example, frequency 7 with a first launch ten days ago gives 10 > 7, so it is
        // shown; a null frequency never shows it.
        return preferencesHelper.isFirstLaunch.not()
                && featureFlagRepository.isAttentiveEnabled
                && smsOptInRepository.frequency?.let { diffInDays > it } == true
    }

    fun onPushPermissionGranted(isGranted: Boolean) {
        // Only a decline is recorded; a grant changes nothing here.
        if (!isGranted) {
            updateLastDeclinedDate()
        }
    }

    private fun shouldShowPushEngagementDialog(): Boolean {
        if (displayedPushNotificationDialog) {
            return false
        }

        // A null permission makes orTrue return true, so the dialog is never shown when no
        // permission was supplied.
        val isPermissionNotAllowed = !(notificationPermission?.let {
            permissionChecker.isPermissionAllowed(it)
        }.orTrue())
        val lastPushDeclinedMillis = preferencesHelper.getLastPushDeclinedMillis()

        // True when the decline was at or before 45 days ago, and true when there is no decline.
        val isPastFortyFiveDays = (lastPushDeclinedMillis?.let {
            it <= TimeHelper.daysAgo(PUSH_RE_OPT_IN_INTERVAL_DAYS)
        }).orTrue()

        // Shown only if the permission is missing and the user either never declined or re-opt-in
        // is on and the interval has passed. For example, a decline 30 days ago gives false, while
        // 50 days ago with re-opt-in enabled gives true.
        return isPermissionNotAllowed && (lastPushDeclinedMillis == null ||
                (pushReOptInEnabled && isPastFortyFiveDays))
    }

    fun buildPushEngagementDialogData(): PushEngagementDialogData {
        val notificationMessage = belvirexConfiguration.app?.settings?.themeOptions?.notificationMessage
        // A blank or missing configured message falls back to the string resource; accepting asks
        // the system for permission, and declining records the date.
        return PushEngagementDialogData(
            notificationMessage?.takeIf { it.isNotBlank() }
                ?: resourceRepository.getString(co.belvirex.app.R.string.notifications_opt_in_text),
            { askForSystemPushNotificationPermission() },
            { updateLastDeclinedDate() }
        )
    }

    internal fun askForSystemPushNotificationPermission() {
        // Nothing is emitted when no permission was supplied.
        notificationPermission?.also {
            askForNotificationsPermissionLiveEvent.value = it
        }
    }

    internal fun updateLastDeclinedDate(){
        // The stored epoch millis is the value shouldShowPushEngagementDialog later compares
        // against TimeHelper.daysAgo.
        viewModelScope.launch {
            preferencesHelper.setLastPushDeclinedMillis(Date().time)
        }
    }
}
