package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.repository.AppUpdateRepository

import javax.inject.Inject

/**
 * Plain class, not a UseCase: the check runs directly on the caller's thread.
 */
class ShouldShowAppUpdateDialog @Inject constructor(
    private val appUpdateRepository: AppUpdateRepository
) {

    /**
     * False only for the version the user chose to skip.
     */
    fun shouldShowAppUpdateDialog(availableVersionCode: Int): Boolean =
        availableVersionCode != appUpdateRepository.getVersionCodeToSkip()
}
