// Stand-in for the analytics service, which can't be had here: it records the events and screens
// the app posts, and logs them, instead of sending them anywhere.
package com.jalberix.wialon.stubs.analytics

import android.util.Log
import com.jalberix.wialon.domain.entities.AnalyticsEvent
import com.jalberix.wialon.domain.repository.AnalyticsRepository

class RecordingAnalyticsRepository : AnalyticsRepository {

    val events = mutableListOf<AnalyticsEvent>()
    val screens = mutableListOf<String>()

    override fun postEvent(event: AnalyticsEvent) {
        events += event
        Log.i("Analytics", event.toString())
    }

    override fun trackScreen(screenName: String) {
        screens += screenName
        Log.i("Analytics", "screen $screenName")
    }
}
