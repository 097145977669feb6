/*
 * A stream camera; isVisible is mutable and starts true.
 */
package com.jalberix.wialon.domain.entities.video

data class StreamCamera(val id: Int, val name: String, val isMuted: Boolean, var isVisible: Boolean = true)
