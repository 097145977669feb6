/*
 * A unit profile field by id; name and value may be null.
 */
package com.jalberix.wialon.domain.entities

data class ProfileField(val id: Long, val name: String?, val value: String?)
