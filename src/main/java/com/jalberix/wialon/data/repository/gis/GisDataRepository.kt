/*
 * Finds the addresses of a position through GisRemote, sending the current user id and session id.
 * Each returned string is wrapped as an Address, in the order the server gives them.
 */
package com.jalberix.wialon.data.repository.gis

import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.repository.GisRepository
import javax.inject.Inject

class GisDataRepository @Inject constructor(
    private val sessionLocal: SessionLocal,
    private val gisRemote: GisRemote
) : GisRepository {

    override fun getAddress(position: Position) =
        gisRemote.getAddress(position.latitude, position.longitude, sessionLocal.getUserId(), sessionLocal.sid)
            .map { Address(it) }
}
