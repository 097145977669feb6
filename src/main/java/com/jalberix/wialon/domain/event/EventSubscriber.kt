package com.jalberix.wialon.domain.event

/**
 * EventBus hands out these ids as random UUIDs.
 */
interface EventSubscriber {

    /**
     * Returns the subscription id that unsubscribe takes.
     */
    fun subscribe(event: Event, callback: () -> Unit): String

    /**
     * An unknown or empty id is ignored.
     */
    fun unsubscribe(id: String)
}
