/*
 * A resource known only by its id; equality compares the id.
 */
package com.jalberix.wialon.domain.entities

data class Resource(val id: Long)
