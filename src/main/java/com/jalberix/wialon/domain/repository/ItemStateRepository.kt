package com.jalberix.wialon.domain.repository

/**
 * Polls the server for unit state changes and events, and sends UNIT_UPDATE when they arrive.
 */
interface ItemStateRepository {

    /**
     * Starts polling when isListen is true and stops it otherwise.
     */
    fun listenEvents(isListen: Boolean)
}
