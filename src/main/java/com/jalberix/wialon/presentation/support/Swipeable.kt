package com.jalberix.wialon.presentation.support

/**
 * An adapter whose rows can be swiped away.
 */
interface Swipeable {
    /**
     * Called with the adapter position of the row the user swiped.
     */
    fun swipe(position: Int)
}
