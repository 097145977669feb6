/*
 * Mutable record of one sensor on a unit, where only the unit and sensor ids are required and
 * every other field may be null.
 */
package com.jalberix.wialon.data.model

data class SensorData (
    var unitId: Long,
    var sensorId: Long,
    var name: String?,
    var type: String?,
    var description: String?,
    var metrics: String?,
    var sensorFlags: Int?,
    var parameter: String?,
    var configuration: String?,
    var value: String?,
    var creationTime: Long?
) {
    companion object {
        /**
         * Builds a placeholder that holds just the two ids and sets all nine other fields to null.
         */
        fun createEmpty(unitId: Long, sensorId: Long): SensorData {
            return SensorData(unitId, sensorId, null, null, null, null, null,
                null, null, null, null)
        }
    }
}
