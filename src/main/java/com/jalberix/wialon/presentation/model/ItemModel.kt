package com.jalberix.wialon.presentation.model

/**
 * A unit or a group as the monitoring list editor shows it.
 */
data class ItemModel(val id: Long, val name: String, val iconUrl: String?, val isChecked: Boolean)
