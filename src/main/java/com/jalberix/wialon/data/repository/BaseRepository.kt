package com.jalberix.wialon.data.repository

/**
 * Base of the repositories. withTry returns the block's value; a failure passes to the caller,
 * whose use case maps it to a Failure.
 */
open class BaseRepository {
    /**
     * Nothing is caught here: an exception from block reaches the caller unchanged.
     */
    protected fun <T> withTry(block: () -> T): T = block()
}
