package com.jalberix.wialon.presentation

interface SearchHintReadyListener {
    /**
     * hint may be null.
     */
    fun onSearchHintReady(hint: String?)
}
