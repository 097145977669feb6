package com.jalberix.wialon.data.model

/**
 * The monitoring mode stored in the user's "m_mm2" property.
 */
data class MonitoringMode(val mode: Int)
