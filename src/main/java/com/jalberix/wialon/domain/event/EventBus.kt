package com.jalberix.wialon.domain.event

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The one event bus of the app, bound as both EventObservable and EventSubscriber. Callbacks run
 * on Main: at once when notify is called there, otherwise posted.
 */
@Singleton
class EventBus @Inject constructor() : EventObservable, EventSubscriber {

    /**
     * Keyed by subscription id; a concurrent map because subscribe, unsubscribe and notify may be
     * called from different threads.
     */
    private val subscriptions = ConcurrentHashMap<String, Pair<Event, () -> Unit>>()

    /**
     * With immediate, a notify made on Main runs the callbacks before it returns.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun subscribe(event: Event, callback: () -> Unit): String {
        // A new id per call, so the same callback subscribed twice is two subscriptions.
        val id = UUID.randomUUID().toString()
        subscriptions[id] = event to callback
        return id
    }

    override fun unsubscribe(id: String) {
        subscriptions.remove(id)
    }

    override fun notify(event: Event) {
        // filterValues copies the matches first, so a callback that subscribes or unsubscribes
        // does not disturb this loop.
        subscriptions.filterValues { it.first == event }.forEach { (id, subscription) ->
            scope.launch {
                // A subscription removed before a posted callback runs gets nothing
                if (subscriptions.containsKey(id)) subscription.second()
            }
        }
    }
}
