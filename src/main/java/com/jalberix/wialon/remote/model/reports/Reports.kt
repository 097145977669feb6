package com.jalberix.wialon.remote.model.reports

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** A report template of a resource's "rep"; ct is the item type it reports on. */
class ReportTemplateModel(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("n") val name: String? = null,
    @SerializedName("ct") val type: String? = null,
    var resourceId: Long = 0
)

/**
 * The details of one template. "tbl" is kept as raw JSON, and the caller reads its structure.
 */
class ReportTemplateDetailsModel(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("n") val name: String? = null,
    @SerializedName("ct") val type: String? = null,
    @SerializedName("tbl") val tables: JsonElement? = null
)

/**
 * "params" is kept as raw JSON. A missing "tz" stays null.
 */
class ReportSettingsModel(
    @SerializedName("tz") val timeZone: Int? = null,
    @SerializedName("params") val params: JsonElement? = null
)
