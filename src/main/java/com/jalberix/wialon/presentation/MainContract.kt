package com.jalberix.wialon.presentation

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * MVP contract of MainActivity: screen mode, power and connectivity hooks, and the app update offer.
 */
interface MainContract {
    /**
     * Implemented by MainActivity.
     */
    interface ContractView : MvpView {
        /**
         * blockScreenMode is one of MainPresenter's AUTO_LOCK_* values; darkMode is the stored dark
         * mode (0 system, 1 light, 2 dark), or -1 when it has not changed.
         */
        fun initScreenMode(blockScreenMode: Int, darkMode: Int)
        fun enableKeepScreenOn()
        fun disableKeepScreenOn()
        fun showPlayStore()
        fun showUpdateDialog(availableVersionCode: Int)
    }

    /**
     * Attached in MainActivity.onCreate and detached in onDestroy.
     */
    interface Presenter : MvpPresenter<ContractView> {
        /**
         * Called only after a network loss followed by a new network.
         */
        fun onConnectivityRestored()
        fun onStart()
        fun postAnalyticsEvent(name: String)
        /**
         * Called from the power broadcasts for as long as the activity lives.
         */
        fun onPowerConnected()
        fun onPowerDisconnected()
        fun onShowUpdateDialogLaterClicked()
        fun onSkipThisVersionClicked(availableVersionCode: Int)
        fun onUpdateAppClicked()
        /**
         * Called at most once per fresh start, when the store reports an update.
         */
        fun onAppUpdateAvailable(availableVersionCode: Int)
    }
}
