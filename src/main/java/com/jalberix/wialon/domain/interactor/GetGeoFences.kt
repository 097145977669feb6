/*
 * Finds the geofences that contain a position and emits one Either on the IO dispatcher. The
 * stored match for the point is read first. When none exists, the zone lookup is run against every
 * resource the item repository returns, and the method then calls itself to read the stored result
 * back. Any exception ends in UnknownFailure.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.left
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.GeoFence
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.repository.GeoFenceRepository
import com.jalberix.wialon.domain.repository.ItemRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Interactor to request geofence for given position
 */
class GetGeoFences @Inject constructor(
    private val geoFenceRepository: GeoFenceRepository, private val itemRepository: ItemRepository
) : UseCase<List<GeoFence>>() {

    operator fun invoke(position: Position): Flow<Either<Failure, List<GeoFence>>> {
        return flow {
            emit(getGeoFences(position))
        }.flowOn(Dispatchers.IO)
    }

    private fun getGeoFences(position: Position): Either<Failure, List<GeoFence>> {
        return try {
            val list: List<GeoFence>? =
                geoFenceRepository.getGeoFenceNameByPoint(position)?.map {
                    // Only name and color are kept from each match.
                    GeoFence(it.name, it.color)
                }

            // A point not looked up yet is looked up across all resources' ids, then read back
            if (list == null) {
                // Resource ids are passed to the repository as strings.
                val resourceIds = itemRepository.searchResources().map { i -> i.id.toString() }

                geoFenceRepository.getGeoFencesByPoint(position, resourceIds)

                // This must run after the lookup above. A non-null list, even an empty one, then
                // comes back as Right.
                getGeoFences(position)
            } else
                right(list)
        } catch (e: Exception) {
            e.printStackTrace()
            left(Failure.UnknownFailure)
        }
    }
}
