package com.jalberix.wialon.presentation

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventSubscriber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

abstract class BaseMvpPresenter<V : MvpView>(
    private val subscriber: EventSubscriber
) : MvpBasePresenter<V>() {

    /**
     * Main-thread scope; destroy cancels its jobs but keeps it usable, since an activity-scoped
     * presenter is reused by the next controller.
     */
    val presenterScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // One subscription per event: subscribing again replaces the previous action
    private val subscriptions = mutableMapOf<Event, String>()

    fun subscribe(event: Event, action: () -> Unit) {
        // Dropping the old subscription first keeps two actions from firing for one event.
        unSubscribe(event)
        subscriptions[event] = subscriber.subscribe(event, action)
    }

    fun unSubscribe(event: Event) {
        // Does nothing when the event has no subscription.
        subscriptions.remove(event)?.let { subscriber.unsubscribe(it) }
    }

    /**
     * Runs action again once the session is back after a connectivity loss.
     */
    fun setOnSessionRestored(action: () -> Unit) = subscribe(Event.CONNECTIVITY_RESTORED, action)

    override fun destroy() {
        super.destroy()
        // Iterates a copy of the keys because unSubscribe removes entries from the map.
        subscriptions.keys.toList().forEach(::unSubscribe)
        // Only the children are cancelled, so presenterScope can still launch after destroy.
        presenterScope.coroutineContext.cancelChildren()
    }
}
