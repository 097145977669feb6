/*
 * Declares the unit-side data contract. It covers loading units, their states, groups, resources
 * and sensors, renaming units and changing their icons, and toggling per-unit data flags. A unit
 * and its live state are kept apart as AppUnit and UnitState, both looked up by unit id. The
 * isUnits and isHosting flags select which monitoring set a call works on.
 */
package com.jalberix.wialon.domain.repository

import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.Parameter
import com.jalberix.wialon.domain.entities.Position
import com.jalberix.wialon.domain.entities.Resource
import com.jalberix.wialon.domain.entities.Sensor
import com.jalberix.wialon.domain.entities.SimpleUnit
import com.jalberix.wialon.domain.entities.UnitState

interface ItemRepository {

    fun loadUnitImageDefaultLibrary(): List<String>

    fun areNewMonitoringItemsAvailable(isUnits: Boolean): Boolean

    fun updateSessionItems(isUnits: Boolean)

    fun getTotalUnitsCount(): Int

    fun getAllUnits(): List<AppUnit>

    fun getUnits(isHosting: Boolean): List<AppUnit>

    fun getUnitStates(): Map<Long, UnitState>

    /**
     * getUnitState and getUnit return nullable values, so callers must handle an id with no entry;
     * getUnitStates returns a whole map keyed by unit id.
     */
    fun getUnitState(unitId: Long): UnitState?

    fun getUnit(unitId: Long): AppUnit?

    fun getGroupedUnits(isHosting: Boolean): Map<Group, List<AppUnit>>

    fun getPositionForPlaybackTime(time: Long): Position?

    fun searchGroups(): List<Group>

    fun searchUnits(): List<SimpleUnit>

    fun searchResources(): List<Resource>

    fun searchVideoUnits(): List<AppUnit>

    fun updateIconRotation(unitId: Long, isRotated: Boolean)

    fun getHardware(hardwareId: Long, sid: String): String?

    fun updateDataFlagsParametersMessage(unitIds: List<Long>, isEnable: Boolean): List<List<Parameter>?>

    /**
     * Unlike the parameters-message variant, unitIds may be null here.
     */
    fun updateDataFlagsPositionData(unitIds: List<Long>?, isEnable: Boolean): List<List<Parameter>?>

    fun updateUnitDataFlagsAndEvents(addUnit: Long)

    /**
     * Asks for the extended info (counters, profile, custom and admin fields, device type) of
     * addUnit and stops it for removeUnit; either may be null.
     */
    fun updateInfoDataFlags(addUnit: Long?, removeUnit: Long?)

    fun updateUnitName(unitId: Long, name: String)

    fun updateUnitIcon(unitId: Long, name: String)

    fun updateUnitProperties(unitId: Long, unitName: String?, unitIcon: String?, isIconRotated: Boolean?)

    fun loadAllSensors(): List<Sensor>

    /**
     * Takes the session id explicitly plus a time window from timeFrom to timeTo, and returns
     * positions.
     */
    fun loadMessages(sid: String, itemId: Long, timeFrom: Long, timeTo: Long): List<Position>

    fun getMonitoringUnitsCount(): Long

    fun saveVideoMapUnitID(unitId: Long?)

    /**
     * Keyed by unit id; each Triple holds two Ints and a String, the same shape
     * updateVideoSettings takes for a single unit.
     */
    fun getVideoSettings(unitIds: LongArray): Map<Long, List<Triple<Int, Int, String>>>

    fun updateVideoSettings(unitId: Long, settings: List<Triple<Int, Int, String>>)
}
