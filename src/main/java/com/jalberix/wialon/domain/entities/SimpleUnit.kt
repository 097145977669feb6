/*
 * A unit reduced to id, name and an optional icon URL.
 */
package com.jalberix.wialon.domain.entities

data class SimpleUnit(val id: Long, val name: String, val iconUrl: String?)
