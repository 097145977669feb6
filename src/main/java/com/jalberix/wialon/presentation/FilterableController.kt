package com.jalberix.wialon.presentation

/**
 * A list screen inside the monitoring screen: filtered by its search box, which also shows the
 * screen's search hint.
 */
interface FilterableController {
    /**
     * Applies the search box text to the list.
     */
    fun filter(query: String)
    fun getSearchHint(count: Int): String?
    fun setSearchHintReadyListener(listener: SearchHintReadyListener?)

    /**
     * The listener MainActivity.controllerEventManager posts to; null when the screen listens to
     * nothing.
     */
    fun getControllerEventListener(): ControllerEventListener?
}
