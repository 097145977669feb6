/*
 * Application class that builds the AppComponent once in onCreate; App[context] reaches it from
 * any Context through the application context.
 */
package com.jalberix.wialon

import android.app.Application
import android.content.Context
import com.jalberix.wialon.di.component.AppComponent

class App : Application() {

    lateinit var component: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        component = AppComponent(this)
    }

    companion object {
        operator fun get(context: Context): App = context.applicationContext as App
    }
}
