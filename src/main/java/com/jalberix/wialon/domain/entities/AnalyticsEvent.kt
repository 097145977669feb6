package com.jalberix.wialon.domain.entities

/**
 * An analytics event: a name with an optional parameter (category) and its value (action).
 */
data class AnalyticsEvent(val name: String, val category: String? = null, val action: String? = null)
