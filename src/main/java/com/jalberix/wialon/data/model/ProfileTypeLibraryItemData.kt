package com.jalberix.wialon.data.model

/**
 * One entry of the profile type library, e.g. a vehicle class key and its local name.
 */
data class ProfileTypeLibraryItemData(
    val key: String?,
    val name: String?,
    val comment: String? = null
)
