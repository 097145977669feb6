/*
 * Receives the events MainActivity's ControllerEventManager posts to listening controllers.
 */
package com.jalberix.wialon.presentation

interface ControllerEventListener {
    fun onControllerEvent(controllerEvent: ControllerEvent)
}
