/*
 * A named parameter of a unit with its value and time, Serializable so it travels in UnitModel's
 * parcel.
 */
package com.jalberix.wialon.presentation.model

import java.io.Serializable

data class ParameterModel(val name: String, val value: String?, val time: Long?) : Serializable
