/*
 * Loads the Settings entity from the settings repository and returns it in Right. The use case
 * takes no parameters and never yields Left itself.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.core.Either
import com.jalberix.wialon.domain.core.UseCase
import com.jalberix.wialon.domain.core.failure.Failure
import com.jalberix.wialon.domain.core.right
import com.jalberix.wialon.domain.entities.Settings
import com.jalberix.wialon.domain.repository.SettingsRepository

import javax.inject.Inject

class LoadSettings @Inject constructor(
    private val settingsRepository: SettingsRepository
) : UseCase<Settings>() {

    override suspend fun run(): Either<Failure, Settings> = right(settingsRepository.loadSettings())
}
