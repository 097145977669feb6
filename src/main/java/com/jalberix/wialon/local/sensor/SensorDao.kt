/*
 * Room access to the sensors table: a bulk insert that returns the new row ids, reads of every
 * sensor or of one unit's sensors, and deletion per unit or of all rows.
 */
package com.jalberix.wialon.local.sensor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SensorDao {

    @Insert
    fun insertSensors(sensors: List<SensorEntity>): List<Long>

    @Query("SELECT * FROM sensors")
    fun getAllSensors(): List<SensorEntity>

    @Query("SELECT * FROM sensors WHERE unit_id = :unitId")
    fun getSensors(unitId: Long): List<SensorEntity>

    @Query("DELETE FROM sensors WHERE unit_id = :unitId")
    fun deleteSensors(unitId: Long)

    @Query("DELETE FROM sensors")
    fun deleteAllSensors()
}
