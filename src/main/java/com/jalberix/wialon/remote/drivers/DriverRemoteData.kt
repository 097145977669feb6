/*
 * Gson-mapped driver record whose short JSON keys map to readable properties. resourceId carries
 * no annotation and defaults to 0.
 */
package com.jalberix.wialon.remote.drivers

import com.google.gson.annotations.SerializedName

data class DriverRemoteData(
        @SerializedName("id") val id: Long,
        @SerializedName("n") val name: String,
        @SerializedName("p") val phone: String,
        @SerializedName("bu") val boundUnitId: Long,
        var resourceId: Long = 0
) {
    companion object {
        /**
         * Placeholder keeping only the id, with empty strings and 0 elsewhere.
         */
        fun empty(driverId: Long): DriverRemoteData {
            return DriverRemoteData(driverId, "", "", 0)
        }
    }
}
