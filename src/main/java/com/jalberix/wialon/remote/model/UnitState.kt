/*
 * Mutable holder for a unit's trip, sensors, ignition and lls values.
 */
package com.jalberix.wialon.remote.model

class UnitState {
    var trip: Trip? = null
    var sensors: List<UnitEvent>? = null
    var ignition: Boolean? = null
    var lls: Map<Long, Double?>? = null
}
