/*
 * Gson-mapped record of one span between two points, with value, level and filled amounts plus
 * optional formatting, differences and parameters.
 */
package com.jalberix.wialon.remote.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "p" fills parameters. A missing optional key leaves its field null.
 */
data class Lls(
    @SerializedName("from") val from: Point,
    @SerializedName("to") val to: Point,
    @SerializedName("value") val value: Double,
    @SerializedName("level") val level: Double,
    @SerializedName("filled") val filled: Double,
    @SerializedName("format") val format: LlsFormattedValue?,
    @SerializedName("timeDiff") val timeDiff: Long?,
    @SerializedName("latDiff") val latDiff: Double?,
    @SerializedName("lonDiff") val lonDiff: Double?,
    @SerializedName("p") val parameters: LlsParameters?
)
