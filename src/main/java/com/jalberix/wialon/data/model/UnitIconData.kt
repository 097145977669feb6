/*
 * A selectable unit icon, given as a display name and an image URL.
 */
package com.jalberix.wialon.data.model

data class UnitIconData(val name: String, val url: String)
