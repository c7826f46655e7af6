/*
 * Home screen driven by HomeViewModel. It shows a side menu panel, a page title, a cart button and
 * a logout button, each updated by observing the view model's LiveData and events. onCreate binds
 * the views and builds the view model through a factory. It then wires the observers and, only on
 * a fresh start and not on recreation, runs the start tasks and opens the menu entry named by
 * EXTRA_DESTINATION. Clicked entries come back through clickedMenuEntryLiveData: destinations with
 * their own screen start an activity and are then cleared, and others are shown in place by
 * retitling the page. Back first closes the page shown in place.
 */
package co.belvirex.app.home

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.R
import co.belvirex.app.home.utils.MenuEntry
import co.belvirex.app.home.utils.enums.ViewType
import co.belvirex.app.home.utils.sealeds.MenuItemHolder
import co.belvirex.app.models.user.isExpired
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.search.ProductsListActivity
import co.belvirex.app.smsoptin.SmsOptInActivity
import co.belvirex.app.storeLocator.StoreLocatorActivity
import co.belvirex.app.utils.enums.MenuDestination
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.navigation.WebViewNavigator
import co.belvirex.commonandroid.extensions.view.gone
import co.belvirex.commonandroid.extensions.view.setVisible
import co.belvirex.commonandroid.extensions.view.visible
import co.belvirex.commonandroid.helpers.PermissionCheckerWrapper
import co.belvirex.commonandroid.sealeds.Permission
import co.belvirex.commondomain.global.BelvirexConfiguration

/**
 * The launcher: a side menu panel over the current page, and the actions of HomeViewModel.
 * EXTRA_DESTINATION names a menu destination to open at start (a deep link).
 */
class HomeActivity : BaseActivity() {

    companion object {
        const val EXTRA_DESTINATION = "destination"
    }

    /**
     * Always builds a HomeViewModel, whatever class is asked for, which is why the cast is
     * unchecked. The notification permission is passed only on API 33 and up, where posting
     * notifications needs a runtime permission; below that it is null.
     */
    private class Factory(private val context: Context) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(
            if (Build.VERSION.SDK_INT >= 33) Permission.PostNotifications else null,
            PermissionCheckerWrapper(context)
        ) as T
    }

    /**
     * Public to read and set only here; any access before onCreate assigns it throws.
     */
    lateinit var viewModel: HomeViewModel
        private set

    private lateinit var pageTitle: TextView
    private lateinit var menuPanel: View
    private lateinit var menuList: LinearLayout
    private lateinit var cartButton: Button
    private lateinit var logoutButton: Button

    /**
     * Registered as a property initializer because registration must happen before the activity
     * starts. The granted flag goes straight to the view model.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        viewModel.onPushPermissionGranted(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pageTitle = findViewById(R.id.pageTitle)
        menuPanel = findViewById(R.id.menuPanel)
        menuList = findViewById(R.id.menuList)
        cartButton = findViewById(R.id.cartButton)
        logoutButton = findViewById(R.id.logoutButton)

        // ViewModelProvider hands back the existing view model after a configuration change, so
        // the factory runs only when none is stored yet.
        viewModel = ViewModelProvider(this, Factory(applicationContext)).get(HomeViewModel::class.java)
        findViewById<View>(R.id.menuButton).setOnClickListener { menuPanel.setVisible(menuPanel.visibility != View.VISIBLE) }
        findViewById<View>(R.id.favoritesButton).setOnClickListener { viewModel.favoritesClicked() }
        logoutButton.setOnClickListener { viewModel.logout() }
        setupObservers()

        // Done on every create, recreation included. A missing token counts as expired, so it
        // shows as logged out.
        viewModel.isLoggedInLiveData.value = !PreferencesHelper.getInstance().getUserToken().isExpired()
        viewModel.updateCartTitle()
        // On recreation the start tasks, the auto-present check and the deep link have already
        // run, so they must not run again.
        if (savedInstanceState != null) return
        viewModel.onStart(packageManager.isInstantApp)
        viewModel.checkForAutoPresent()
        // A missing extra is passed as null; only when the view model maps it to an entry is that
        // entry handled as if it had been clicked.
        viewModel.getMenuEntryForDestination(intent.getStringExtra(EXTRA_DESTINATION))?.let(viewModel::onMenuEntryClicked)
    }

    /** Back from a page goes to the side menu entry; where there is none, or on the menu, it leaves. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An entry shown in place is closed first; back leaves the activity only if that left
        // clickedMenuEntryLiveData equal to what it was, or there was no entry. For example, with
        // ORDERS shown, a close that changes the value keeps the activity, while on SIDE_MENU
        // nothing is closed, so back leaves.
        val shownEntry = viewModel.clickedMenuEntryLiveData.value
        if (shownEntry != null && shownEntry.menuDestination != MenuDestination.SIDE_MENU) {
            viewModel.onCloseFragment()
        }
        if (viewModel.clickedMenuEntryLiveData.value == shownEntry) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /**
     * Inside with(viewModel), this is the view model, so the activity is named explicitly as the
     * lifecycle owner.
     */
    private fun setupObservers() = with(viewModel) {
        menuItemsLiveData.observe(this@HomeActivity, ::showMenu)
        closeMenuLiveEvent.observe(this@HomeActivity) { _: Unit? -> menuPanel.gone() }
        // Clearing the entry emits null, which is ignored here.
        clickedMenuEntryLiveData.observe(this@HomeActivity) { entry: MenuEntry? -> entry?.let(::open) }
        showFavoritesLiveData.observe(this@HomeActivity) { _: Unit? -> pageTitle.setText(R.string.favorites) }
        restartAppLiveEvent.observe(this@HomeActivity) { _: Unit? -> restart() }
        // A currency change reloads the screen the same way a requested restart does.
        reloadAppCurrencyChangedLiveEvent.observe(this@HomeActivity) { _: Unit? -> restart() }
        selectedCurrencyConfirmationLiveEvent.observe(this@HomeActivity, ::confirmCurrency)
        // A null primaryColor leaves the action bar as it is; a cartIcon of 0 shows no drawable.
        homeConfigLiveData.observe(this@HomeActivity) { config ->
            config.primaryColor?.let { supportActionBar?.setBackgroundDrawable(ColorDrawable(it)) }
            cartButton.setCompoundDrawablesWithIntrinsicBounds(config.cartIcon, 0, 0, 0)
        }
        // Either value changing redraws the cart text from both current values.
        productsCountLiveData.observe(this@HomeActivity) { showCart() }
        cartTitleLiveData.observe(this@HomeActivity) { showCart() }
        isLoggedInLiveData.observe(this@HomeActivity) { logoutButton.setVisible(it) }
        showPushEngagementDialogLiveData.observe(this@HomeActivity) { data ->
            AlertDialog.Builder(this@HomeActivity)
                .setMessage(data.message)
                .setPositiveButton(R.string.push_allow) { _, _ -> data.onAccept() }
                .setNegativeButton(R.string.push_not_now) { _, _ -> data.onDecline() }
                .show()
        }
        // The permission's name is the string the system expects; the answer returns through
        // permissionLauncher.
        askForNotificationsPermissionLiveEvent.observe(this@HomeActivity) { permissionLauncher.launch(it.name) }
        referralNavigationLiveData.observe(this@HomeActivity) { _: Unit? ->
            WebViewNavigator.openWebViewActivity(this@HomeActivity, BelvirexConfiguration.settings?.integrations?.referral?.url)
        }
        smsOptInNavigationLiveData.observe(this@HomeActivity) { _: Unit? ->
            startActivity(Intent(this@HomeActivity, SmsOptInActivity::class.java))
        }
    }

    private fun showCart() {
        // A missing title formats as an empty string and a missing count as 0.
        cartButton.text = getString(R.string.cart_title, viewModel.cartTitleLiveData.value.orEmpty(), viewModel.productsCountLiveData.value ?: 0)
    }

    /**
     * Every emission rebuilds the whole list. Without removeAllViews, the rows would pile up.
     */
    private fun showMenu(items: List<MenuItemHolder>) {
        menuList.removeAllViews()
        items.forEach { item ->
            menuList.addView(
                when (item) {
                    is MenuItemHolder.Text -> TextView(this).apply {
                        text = item.menuEntry.title
                        setPadding(0, 24, 0, 24)
                        setOnClickListener { viewModel.onMenuItemClicked(item) }
                    }
                    is MenuItemHolder.AppSwitcherSpinner -> spinner(
                        item.options.map { it.title }, item.options.map { it.icon }, item.selectedPosition
                    ) { viewModel.onMenuItemClicked(item.copy(selectedPosition = it)) }
                    is MenuItemHolder.CurrencySpinner -> spinner(
                        item.options.map { it.symbol }, emptyList(), item.selectedPosition
                    ) { viewModel.onMenuItemClicked(item.copy(selectedPosition = it)) }
                }
            )
        }
    }

    /** A spinner that reports a pick of another position than the one it shows first. */
    private fun spinner(labels: List<String>, icons: List<Int?>, selectedPosition: Int, onPick: (Int) -> Unit) = Spinner(this).apply {
        adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, labels) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = super.getView(position, convertView, parent).also {
                (it as TextView).setCompoundDrawablesWithIntrinsicBounds(icons.getOrNull(position) ?: 0, 0, 0, 0)
            }

            // The dropdown rows reuse the same view, so they carry the icons too.
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) = getView(position, convertView, parent)
        }
        // A negative position keeps the adapter's default selection, which is the first item for a
        // non-empty list. The false argument skips the animation.
        if (selectedPosition >= 0) setSelection(selectedPosition, false)
        // Read after setSelection, so it is the position actually shown. The Spinner calls
        // onItemSelected once for its first selection when laid out. The comparison drops that
        // call, so only a real change reaches onPick: shown 2, user picks 0, so onPick(0) runs.
        val shownPosition = selectedItemPosition
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position != shownPosition) onPick(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun open(entry: MenuEntry) {
        // Null for entries built without settings, such as the account and install entries.
        val destination = entry.settingsMenu?.destination
        when (entry.menuDestination) {
            MenuDestination.STORE_LOCATOR -> startActivity(Intent(this, StoreLocatorActivity::class.java))
            MenuDestination.SEARCH -> startActivity(ProductsListActivity.searchIntent(this))
            MenuDestination.COLLECTION -> startActivity(ProductsListActivity.collectionIntent(this, destination))
            MenuDestination.WEB_PAGE -> WebViewNavigator.openWebViewActivity(this, destination, entry.title)
            // Any other destination, including null, is shown in place by setting the page title.
            MenuDestination.SIDE_MENU -> menuPanel.visible()
            else -> pageTitle.text = entry.title
        }
        // Cleared so the observer is not handed the same entry again, for example when LiveData
        // redelivers its value after recreation and would reopen the screen. It also lets back
        // leave at once.
        if (entry.viewType == ViewType.ACTIVITY) {
            viewModel.clearClickedMenuEntry()
        }
    }

    private fun confirmCurrency(currencyCode: String) {
        // Every way out reports exactly one answer. OK confirms, Cancel dismisses, and back or a
        // touch outside cancels, which triggers the cancel listener.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.currency_confirmation, currencyCode))
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.onCurrencySelectedConfirmed(currencyCode) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> viewModel.onCurrencySelectedCanceled() }
            .setOnCancelListener { viewModel.onCurrencySelectedCanceled() }
            .show()
    }

    private fun restart() {
        // CLEAR_TASK with NEW_TASK replaces the whole task with a fresh HomeActivity, which has no
        // saved state and so runs the start path again.
        finish()
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
