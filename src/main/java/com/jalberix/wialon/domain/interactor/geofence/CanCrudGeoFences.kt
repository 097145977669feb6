/*
 * Returns the settings repository's geofence permission map, one Boolean per Long id, wrapped in
 * Right. run takes no parameters and never yields Left.
 */
package com.jalberix.wialon.domain.interactor.geofence

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.repository.SettingsRepository

import javax.inject.Inject

class CanCrudGeoFences @Inject constructor(
    private val settingsRepository: SettingsRepository
) : UseCase<Map<Long, Boolean>>() {

    override suspend fun run(): Either<Failure, Map<Long, Boolean>> = right(settingsRepository.canCrudGeoFences())
}
