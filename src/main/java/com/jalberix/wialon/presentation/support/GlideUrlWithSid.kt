package com.jalberix.wialon.presentation.support

import com.bumptech.glide.load.model.GlideUrl

/**
 * An icon address with the session id added for the server and the icon size scaled to the screen
 * density; cached under the address without the session id, so a new session reuses the cache.
 */
class GlideUrlWithSid(private val url: String, sid: String?, density: Float) :
    GlideUrl(url.replace(SIZE, "/${(ICON_SIZE * density).toInt()}/") + if (sid.isNullOrEmpty()) "" else "?sid=$sid") {

    /**
     * The unscaled address without the sid, so every session and density share one cache entry.
     */
    override fun getCacheKey(): String = url

    private companion object {
        /**
         * At density 2.0, "/32/" becomes "/64/". An address without that segment keeps its size.
         */
        const val ICON_SIZE = 32
        const val SIZE = "/$ICON_SIZE/"
    }
}
