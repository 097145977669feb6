/*
 * Stores the skipped version code through the app update repository, as a plain synchronous call
 * outside UseCase.
 */
package com.jalberix.wialon.domain.interactor

import com.jalberix.wialon.domain.repository.AppUpdateRepository

import javax.inject.Inject

class SaveVersionCodeToSkip @Inject constructor(
    private val appUpdateRepository: AppUpdateRepository
) {

    fun setVersionCodeToSkip(versionCode: Int) {
        appUpdateRepository.setVersionCodeToSkip(versionCode)
    }
}
