/*
 * Copies remote driver records into DriverData field by field, keeping list order.
 */
package com.jalberix.wialon.remote.drivers

import com.jalberix.wialon.data.model.DriverData

fun List<DriverRemoteData>.toDataModels(): List<DriverData> {
    return this.map {
        it.toDataModel()
    }
}

fun DriverRemoteData.toDataModel(): DriverData {
    return DriverData(id, name, phone, boundUnitId, resourceId)
}
