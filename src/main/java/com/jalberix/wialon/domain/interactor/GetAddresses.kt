/*
 * Looks up the addresses for a position through the GIS repository and hands the outcome back as a
 * flow that emits one Either and then completes. The blocking lookup runs on the IO dispatcher via
 * flowOn. getAddresses turns a null or empty result into UnresolvedAddress and any exception into
 * UnknownFailure.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.left
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.Address
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.repository.GisRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Interactor to request address for given position
 */
class GetAddresses @Inject constructor(
    private val gisRepository: GisRepository
) : UseCase<List<Address>>() {

    operator fun invoke(position: Position): Flow<Either<Failure, List<Address>>> {
        return flow {
            emit(getAddresses(position))
        }.flowOn(Dispatchers.IO)
    }

    private fun getAddresses(position: Position): Either<Failure, List<Address>> {
        return try {
            val address = gisRepository.getAddress(position)
            // Null and an empty list both count as no address, so a Right always carries at least
            // one address.
            if (address.isNullOrEmpty())
                left(Failure.UnresolvedAddress)
            else
                right(address)
        } catch (e: Exception) {
            e.printStackTrace()
            left(Failure.UnknownFailure)
        }
    }
}
