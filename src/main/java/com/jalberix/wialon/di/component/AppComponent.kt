package com.jalberix.wialon.di.component

import com.jalberix.wialon.App

/**
 * The application-level component: builds the app's shared objects once, by hand, through the
 * Dagger factories kept as source.
 */
class AppComponent(val app: App)
