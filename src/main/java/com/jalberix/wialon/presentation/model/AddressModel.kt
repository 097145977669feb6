/*
 * Unit address name with an optional colour, serializable for passing in Bundles.
 */
package com.jalberix.wialon.presentation.model

import java.io.Serializable

data class AddressModel(val name: String, val color: Int?) : Serializable
