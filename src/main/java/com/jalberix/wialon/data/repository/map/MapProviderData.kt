/*
 * Pairs a map provider's name with a key string.
 */
package com.jalberix.wialon.data.repository.map

data class MapProviderData(val name: String, val key: String)
