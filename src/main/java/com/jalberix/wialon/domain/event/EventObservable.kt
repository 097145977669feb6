/*
 * Posts an Event; EventBus implements it and runs each matching subscriber's callback on Main.
 */
package com.jalberix.wialon.domain.event

interface EventObservable {

    fun notify(event: Event)
}
