package com.jalberix.wialon.domain.entities

/**
 * Class representing domain entity "Sensor"
 *
 * @param unitId Id of the unit the sensor belongs to
 * @param sensorId Wialon id
 * @param name Sensor name presented for user
 * @param type Sensor type
 * @param metrics Metrics for sensor value
 * @param parameter Parameter from message data
 * @param appearInPopup Whether to display sensor in the popup
 * @param value Last received value for this sensor to display for user
 * @param areTextParams Are there some params for text values to display or use text values
 * @param intervalDescriptions List of string values of possible values that can user see instead of numeric which received from wialon
 */
data class Sensor(
        var unitId: Long,
        var sensorId: Long,
        var name: String?,
        var type: String?,
        var description: String?,
        var metrics: String?,
        var sensorFlags: Int?,
        var parameter: String?,
        var appearInPopup: Boolean?,
        var position: Int?,
        var value: String?,
        var calcFuel: Int?,
        var areTextParams: Boolean = false,
        var intervalDescriptions: List<IntervalDescription>,
        var creationTime: Long?
) {

        /**
         * One possible value a user can see in place of the raw numeric value, with an optional
         * color and text; both may be null.
         */
        data class IntervalDescription(
                val value: String,
                val color: Int?,
                val text: String?
        )
}
