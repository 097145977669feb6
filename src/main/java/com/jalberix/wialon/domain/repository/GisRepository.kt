package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.Position

interface GisRepository {

    /**
     * Null or empty when the position has no address.
     */
    fun getAddress(position: Position): List<Address>?
}
