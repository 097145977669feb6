package com.jalberix.wialon.local.sensor

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity that represents sensor
 *
 * @property id          auto-generated row id
 * @param unitId         unit inner id (uid)
 * @param configuration  sensor configuration
 * @param creationTime   create sensor time
 */
@Entity(tableName = "sensors")
data class SensorEntity constructor(

    @ColumnInfo(name = "unit_id")
    var unitId: Long,

    @ColumnInfo(name = "sensor_id")
    var sensorId: Long,

    @ColumnInfo(name =  "name")
    var name: String?,

    @ColumnInfo(name = "type")
    var type: String?,

    @ColumnInfo(name = "description")
    var description: String?,

    @ColumnInfo(name = "metrics")
    var metrics: String?,

    @ColumnInfo(name = "sensor_flags")
    var sensorFlags: Int?,

    @ColumnInfo(name = "parameter")
    var parameter: String?,

    @ColumnInfo(name = "configuration")
    var configuration: String?,

    @ColumnInfo(name = "creation_time")
    var creationTime: Long?
){
    /**
     * Left at 0 so Room assigns a new row id on insert; sensorId is a separate column and is not
     * unique by itself here.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
