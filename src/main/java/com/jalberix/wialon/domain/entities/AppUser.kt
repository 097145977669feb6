/*
 * A user with id and name; email may be absent.
 */
package com.jalberix.wialon.domain.entities

data class AppUser(val id: Long, val name: String, val email: String? = null)
