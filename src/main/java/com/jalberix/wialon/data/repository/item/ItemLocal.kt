package com.jalberix.wialon.data.repository.item

import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.SensorData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.model.item.UnitStateData
import com.jalberix.wialon.data.repository.session.SessionLocal

import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The in-memory store of the units and groups the server session holds, and of the units' live
 * states. Updates carry only the fields that changed; they are merged into what is stored.
 */
@Singleton
class ItemLocal @Inject constructor(private val sessionLocal: SessionLocal) {

    /**
     * Concurrent maps let server updates and UI reads run on different threads.
     */
    private val units = ConcurrentHashMap<Long, UnitData>()
    private val groups = ConcurrentHashMap<Long, GroupData>()
    private val states = ConcurrentHashMap<Long, UnitStateData>()

    /**
     * The list is a snapshot, but its elements are the stored objects, so later field updates show
     * through them.
     */
    val allUnits: List<UnitData> get() = units.values.toList()

    /**
     * Counts every stored unit, not only those in the monitoring list.
     */
    val monitoringUnitsCount: Long get() = units.size.toLong()

    val groupsId: List<Long> get() = groups.keys.toList()

    /**
     * A unit without sensors adds none.
     */
    val allSensors: List<SensorData> get() = units.values.flatMap { it.sensors.orEmpty() }

    // A copy, so that a caller rewriting profile fields for display leaves the store as it was
    fun getUnit(id: Long): UnitData =
        units.getValue(id).let { it.copy(profileFields = it.profileFields?.map { field -> field.copy() }) }

    /** The stored units of the units tab's monitoring list, in its order. */
    fun getUnits(isHosting: Boolean): List<UnitData> =
        sessionLocal.getMonitoringUnitIds(isHosting, true).mapNotNull { units[it] }

    /** The stored monitored groups, in list order, each with its stored units. */
    fun getGroupedUnits(isHosting: Boolean): Map<GroupData, List<UnitData>> =
        sessionLocal.getMonitoringGroupsIds(isHosting).mapNotNull { groups[it] }
            .associateWith { group -> group.unitIds.orEmpty().mapNotNull { units[it] } }

    /**
     * Removals run first, so an id that is both removed and sent ends up stored with the new data.
     * A removed unit also loses its state.
     */
    fun updateSessionUnits(units: List<UnitData>, removeIds: List<Long>) {
        removeIds.forEach {
            this.units.remove(it)
            states.remove(it)
        }
        units.forEach { this.units[it.id] = it }
    }

    /**
     * Removals run first here too, so an id in both lists stays stored.
     */
    fun updateSessionGroups(groups: List<GroupData>, removeGroupIds: List<Long>) {
        removeGroupIds.forEach { this.groups.remove(it) }
        groups.forEach { this.groups[it.id] = it }
    }

    /** Sets the non-null fields of each update on the stored unit; units not stored are skipped. */
    fun updateUnitsFields(units: List<UnitData>) = units.forEach { update ->
        val unit = this.units[update.id] ?: return@forEach
        // Reflection covers every instance field, so a field added to UnitData merges without any
        // change here. A null in the update never clears a stored value.
        UnitData::class.java.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }.forEach { field ->
            field.isAccessible = true
            field.get(update)?.let { field.set(unit, it) }
        }
    }

    /**
     * A null in the update keeps the stored value; computeIfPresent ignores ids that are not
     * stored.
     */
    fun updateGroupsFields(groups: List<GroupData>) = groups.forEach { update ->
        this.groups.computeIfPresent(update.id) { _, group ->
            group.copy(
                name = update.name ?: group.name,
                iconUrl = update.iconUrl ?: group.iconUrl,
                userAccessLevel = update.userAccessLevel ?: group.userAccessLevel,
                unitIds = update.unitIds ?: group.unitIds
            )
        }
    }

    /**
     * Returns a copy, so callers can iterate it while updates arrive.
     */
    fun getUnitStates(): Map<Long, UnitStateData> = HashMap(states)

    fun getUnitState(id: Long): UnitStateData? = states[id]

    /** A part of a state that an update leaves null keeps its stored value. */
    fun updateUnitStates(states: Map<Long, UnitStateData>) = states.forEach { (id, update) ->
        this.states.merge(id, update) { state, new ->
            UnitStateData(
                new.trip ?: state.trip,
                new.ignition ?: state.ignition,
                new.lls ?: state.lls,
                new.sensorStates ?: state.sensorStates
            )
        }
    }

    /**
     * These setters change the stored object in place and do nothing for an id that is not stored.
     */
    fun updateUnitName(id: Long, name: String) {
        units[id]?.name = name
    }

    fun updateIconRotation(id: Long, isRotated: Boolean) {
        units[id]?.isIconRotated = isRotated
    }

    fun updateUnitIcon(id: Long, iconUrl: String) {
        units[id]?.iconUrl = iconUrl
    }
}
