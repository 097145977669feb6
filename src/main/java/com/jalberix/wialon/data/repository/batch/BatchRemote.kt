package com.jalberix.wialon.data.repository.batch

/**
 * Batch calls to the server; the item service builds its batches itself, so this holds none.
 */
interface BatchRemote
