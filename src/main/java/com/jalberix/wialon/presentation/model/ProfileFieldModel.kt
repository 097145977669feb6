/*
 * A unit's profile field by id, name and value, Serializable so it travels in UnitModel's parcel.
 */
package com.jalberix.wialon.presentation.model

import java.io.Serializable

data class ProfileFieldModel(val id: Long, val name: String?, val value: String?) : Serializable
