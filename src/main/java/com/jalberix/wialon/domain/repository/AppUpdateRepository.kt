package com.jalberix.wialon.domain.repository

/**
 * The app version the user chose to skip in the update offer.
 */
interface AppUpdateRepository {

    /**
     * Compared for equality with the version code on offer.
     */
    fun getVersionCodeToSkip(): Int

    fun setVersionCodeToSkip(versionCode: Int)
}
