package com.jalberix.wialon.domain.entities

/**
 * One section of the unit info page, in the user's order.
 */
data class InfoSectionItem(val id: Int, val position: Int, val isVisible: Boolean)
