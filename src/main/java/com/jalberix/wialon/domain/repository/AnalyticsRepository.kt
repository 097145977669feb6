/*
 * Analytics contract that posts events and tracks screens; both methods return nothing.
 */
package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.entities.AnalyticsEvent

interface AnalyticsRepository {

    fun postEvent(event: AnalyticsEvent)

    fun trackScreen(screenName: String)
}
