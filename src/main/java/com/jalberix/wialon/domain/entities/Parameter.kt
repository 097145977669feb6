package com.jalberix.wialon.domain.entities

/**
 * A message parameter; time is in seconds.
 */
data class Parameter(val name: String, val value: String?, val time: Long?)
