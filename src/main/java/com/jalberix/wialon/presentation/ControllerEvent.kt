package com.jalberix.wialon.presentation

/**
 * An event posted through MainActivity.controllerEventManager to the listening controllers.
 */
interface ControllerEvent
