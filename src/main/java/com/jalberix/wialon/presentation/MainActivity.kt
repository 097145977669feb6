/*
 * Hosts every screen in one Conductor router inside the activity's layout, and a navigation drawer
 * swaps the router's root. On a fresh start it logs in with the stored token off the main thread
 * and then opens the units screen; when the router restores a backstack from saved state, both
 * steps are skipped. Power broadcasts, network callbacks and a store update check go to the
 * MainContract presenter, which answers through initScreenMode, the keep-screen-on flag and the
 * update dialog. ControllerEventManager walks the router's backstack, child routers included, to
 * deliver ControllerEvents to FilterableControllers.
 */
package com.jalberix.wialon.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.jalberix.wialon.presentation.main.MainContentController
import com.jalberix.wialon.presentation.map.MapController
import com.jalberix.wialon.presentation.notifications.NotificationsController
import com.jalberix.wialon.presentation.settings.DarkModeSettingsController
import com.jalberix.wialon.presentation.settings.SettingsController
import com.jalberix.wialon.presentation.video.unitvideo.playback.UnitVideoPlaybackController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.view.Menu
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.material.navigation.NavigationView
import com.jalberix.wialon.BuildConfig
import com.jalberix.wialon.R
import com.jalberix.wialon.di.component.ActivityComponent
import com.jalberix.wialon.presentation.customtab.CustomController
import com.jalberix.wialon.presentation.model.NavigationMenuItemModel

class MainActivity : AppCompatActivity(), MainContract.ContractView {

    /**
     * Set in onCreate; openScreen, showFullScreen, onBackPressed and ControllerEventManager all
     * read it.
     */
    private lateinit var router: Router

    /**
     * Built on first access; BaseViewStateController reaches it through the activity for its
     * controllers.
     */
    val component: ActivityComponent by lazy { ActivityComponent(this) }

    /**
     * It is an inner instance, so each post reads the router as it is at that moment.
     */
    val controllerEventManager = ControllerEventManager()

    /**
     * Taken from the component on first use and kept for the activity's lifetime.
     */
    private val presenter: MainContract.Presenter by lazy { component.mainPresenter }

    /**
     * Registered for exactly the two power actions, so any action other than connected counts as
     * disconnected.
     */
    private val powerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_POWER_CONNECTED) presenter.onPowerConnected()
            else presenter.onPowerDisconnected()
        }
    }

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Tracks whether a loss was seen since the last onAvailable.
        private var isLost = false

        override fun onLost(network: Network) {
            isLost = true
        }

        override fun onAvailable(network: Network) {
            // Example: onLost followed by onAvailable gives one onConnectivityRestored call, and a
            // further onAvailable without a new loss gives none; onAvailable calls before any loss
            // are ignored.
            if (isLost) presenter.onConnectivityRestored()
            isLost = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = requireViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // With NEVER, the root is never popped, so handleBack returns false on the root screen and
        // the activity handles back itself.
        router = Conductor.attachRouter(this, requireViewById<ViewGroup>(R.id.controllerContainer), savedInstanceState)
            .setPopRootControllerMode(Router.PopRootControllerMode.NEVER)
        initNavigationMenu(toolbar)
        // The router has a root only when it restored one from savedInstanceState; only then are
        // the login and the first openScreen skipped.
        if (!router.hasRootController()) lifecycleScope.launch {
            // The session is opened with the stored token before the monitoring screen asks for units
            withContext(Dispatchers.IO) { runCatching { component.app.sessionRepository.run { login(getToken()) } } }
            // Because of runCatching, a failed login still opens the units screen.
            openScreen(NavigationMenuItemModel.UNITS)
        }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(powerReceiver, IntentFilter(Intent.ACTION_POWER_CONNECTED).apply {
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        })
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        // Attached last: applying a new night mode may recreate the activity at once
        presenter.attachView(this)
        // The store is asked once a start, not again when the activity is recreated
        if (savedInstanceState == null) component.app.appUpdateManager.appUpdateInfo.addOnSuccessListener {
            // Only an available update reaches the presenter, together with the version code the
            // store reports.
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) presenter.onAppUpdateAvailable(it.availableVersionCode())
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after onCreate has attached the view.
        presenter.onStart()
    }

    override fun onDestroy() {
        (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback)
        unregisterReceiver(powerReceiver)
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * The menu shows every item whose feature is on.
     */
    private fun initNavigationMenu(toolbar: Toolbar) {
        val drawerLayout = requireViewById<DrawerLayout>(R.id.drawerLayout)
        // The toggle connects the toolbar's navigation button to the drawer, and syncState makes
        // its indicator match the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_open, R.string.navigation_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        // Items are built for the ids from UNITS to VIDEO, and those disabled by features are left
        // out. Each menu item id is the id that openScreen later receives.
        val navigationView = requireViewById<NavigationView>(R.id.navigationView)
        (NavigationMenuItemModel.UNITS..NavigationMenuItemModel.VIDEO).map { NavigationMenuItemModel(it) }
            .filterNot { it.isDisabledByFeatures }
            .forEach { navigationView.menu.add(Menu.NONE, it.id, Menu.NONE, it.getName(this)).setIcon(it.getIcon(this)).isCheckable = true }
        // Each selection replaces the root, which drops every screen stacked above it, and then
        // closes the drawer. Returning true shows the item as selected.
        navigationView.setNavigationItemSelectedListener {
            openScreen(it.itemId)
            drawerLayout.closeDrawers()
            true
        }
    }

    /**
     * Shows the screen of a navigation menu item as the router's root.
     */
    private fun openScreen(navigationMenuItemId: Int) {
        // Ids with no branch here do nothing, because the when has no else.
        when (navigationMenuItemId) {
            NavigationMenuItemModel.UNITS -> router.setRoot(RouterTransaction.with(MainContentController()))
            NavigationMenuItemModel.MAP -> router.setRoot(RouterTransaction.with(MapController()))
            NavigationMenuItemModel.NOTIFICATIONS -> router.setRoot(RouterTransaction.with(NotificationsController()))
            NavigationMenuItemModel.SETTINGS -> router.setRoot(RouterTransaction.with(SettingsController()))
            NavigationMenuItemModel.VIDEO -> router.setRoot(RouterTransaction.with(UnitVideoPlaybackController()))
            NavigationMenuItemModel.CUSTOM_MENU ->
                if (NavigationMenuItemModel.isExternalLink) {
                    // An external link leaves the backstack unchanged and opens the URL in another
                    // app.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(NavigationMenuItemModel.customMenuUrl)))
                } else {
                    router.setRoot(RouterTransaction.with(CustomController()))
                }
        }
    }

    fun showFullScreen(controller: Controller) {
        // Pushes onto the current backstack, and onBackPressed pops it again.
        router.pushController(RouterTransaction.with(controller))
    }

    override fun onBackPressed() {
        // The router pops its top controller first; the activity handles back only when the router
        // has nothing to pop.
        if (!router.handleBack()) super.onBackPressed()
    }

    override fun initScreenMode(blockScreenMode: Int, darkMode: Int) {
        when (blockScreenMode) {
            // With the lock disabled, the screen stays on whatever the power state.
            MainPresenter.AUTO_LOCK_DISABLED -> enableKeepScreenOn()
            MainPresenter.AUTO_LOCK_ENABLED -> disableKeepScreenOn()
            // AUTO_LOCK_DISABLED_ON_CHARGING: the power broadcasts switch it later
            else -> if ((getSystemService(BATTERY_SERVICE) as BatteryManager).isCharging) {
                enableKeepScreenOn()
            } else {
                disableKeepScreenOn()
            }
        }
        // -1 leaves the night mode as it is; any other value goes through
        // DarkModeSettingsController.toNightMode.
        if (darkMode != -1) AppCompatDelegate.setDefaultNightMode(DarkModeSettingsController.toNightMode(darkMode))
    }

    override fun enableKeepScreenOn() {
        // Keeps the display on while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun disableKeepScreenOn() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun showPlayStore() {
        // Opens the store page for this app's own application id.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}")))
    }

    override fun showUpdateDialog(availableVersionCode: Int) {
        // Each button reports back to the presenter, and Skip passes the offered version code
        // along.
        AlertDialog.Builder(this)
            .setTitle(R.string.update_available)
            .setPositiveButton(R.string.update) { _, _ -> presenter.onUpdateAppClicked() }
            .setNegativeButton(R.string.skip_this_version) { _, _ -> presenter.onSkipThisVersionClicked(availableVersionCode) }
            .setNeutralButton(R.string.later) { _, _ -> presenter.onShowUpdateDialogLaterClicked() }
            .show()
    }

    /**
     * Posts an event to every controller in the router, child routers included, that listens.
     */
    inner class ControllerEventManager {

        /**
         * Starts at the activity router's backstack, from the bottom up.
         */
        fun post(event: ControllerEvent) = post(router.backstack, event)

        private fun post(backstack: List<RouterTransaction>, event: ControllerEvent) {
            // Depth first: every controller in the backstack hears the event, not only the visible
            // one, and each hears it before the controllers in its child routers.
            backstack.map { it.controller }.forEach { controller ->
                (controller as? FilterableController)?.getControllerEventListener()?.onControllerEvent(event)
                controller.childRouters.forEach { post(it.backstack, event) }
            }
        }
    }
}
