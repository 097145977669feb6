package com.jalberix.wialon.data

/**
 * Base URL of the server, without a trailing slash. The app sets mainApiUrl at start from its
 * settings; API calls go to mainApiUrl + "/wialon/ajax.html".
 */
object UrlSource {
    /**
     * Volatile, so a value set on one thread is seen by calls made on others.
     */
    @Volatile
    var mainApiUrl: String = ""

    fun getApiUrl(): String = mainApiUrl
}

/** The remote services take the same object under this name. */
typealias UrlHelper = UrlSource
