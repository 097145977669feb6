/*
 * Declares one call, trackScreen, for a presenter that records its screen.
 */
package com.jalberix.wialon.presentation

interface AnalyticsPresenter {
    fun trackScreen()
}
