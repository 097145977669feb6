package com.jalberix.wialon.domain.event

/**
 * App-wide notifications passed through EventObservable to EventSubscriber callbacks.
 */
enum class Event {
    /**
     * Subscribers are matched by these values; each gets only the event it subscribed to.
     */
    UNIT_UPDATE,
    VIDEO_SETTINGS_UPDATED,
    LOCATION_UPDATE,
    ZONE_VISIBILITY_UPDATE,
    CONNECTIVITY_RESTORED,
    SETTINGS_UPDATE
}
