/*
 * Holds a nullable snapshot of a unit's movement, fuel and sensor state, and makes it Parcelable
 * by hand so it can travel in Android Parcels and Bundles. writeToParcel writes every field in
 * declaration order, and CREATOR.createFromParcel reads them back in exactly that order, so any
 * field change must be mirrored in both. Nullable numbers and booleans get an int presence flag
 * before their value. Strings and the time zone rely on Parcel's own null handling. SensorState
 * entries are delegated to SensorState's own writeToParcel and CREATOR.
 */
package com.jalberix.wialon.presentation.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.SimpleTimeZone

/**
 * The data class generates equals, hashCode and copy over all these fields. Only fuelLevel is
 * mutable and has a default, so callers can skip it only by using named arguments.
 */
data class UnitStateModel(
    val from_t_ms: Long?,
    val from_x: Double?,
    val from_y: Double?,
    val to_t_ms: Long?,
    val to_x: Double?,
    val to_y: Double?,
    val state: Int?,
    val ignition: Boolean?,
    var fuelLevel: Map<Long, Double>? = null,
    val maxSpeed: Int?,
    val currSpeed: Int?,
    val avgSpeed: Int?,
    val avgSpeedWithMetrics: String?,
    val distance: Int?,
    val distanceWithMetrics: String?,
    val odometer: Int?,
    val course: Int?,
    val altitude: Int?,
    val serverTimeInMs: Long?,
    val serverTimeZone: SimpleTimeZone?,
    val sensorStates: List<SensorState>?
) : Parcelable {
    /**
     * Each nullable primitive is written as an int flag, followed by the value only when the flag
     * is 1. For example, from_t_ms = null and from_x = 12.5 produce int 0, then int 1, then double
     * 12.5.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (from_t_ms != null) {
            parcel.writeInt(1)
            parcel.writeLong(from_t_ms)
        } else {
            parcel.writeInt(0)
        }
        if (from_x != null) {
            parcel.writeInt(1)
            parcel.writeDouble(from_x)
        } else {
            parcel.writeInt(0)
        }
        if (from_y != null) {
            parcel.writeInt(1)
            parcel.writeDouble(from_y)
        } else {
            parcel.writeInt(0)
        }
        if (to_t_ms != null) {
            parcel.writeInt(1)
            parcel.writeLong(to_t_ms)
        } else {
            parcel.writeInt(0)
        }
        if (to_x != null) {
            parcel.writeInt(1)
            parcel.writeDouble(to_x)
        } else {
            parcel.writeInt(0)
        }
        if (to_y != null) {
            parcel.writeInt(1)
            parcel.writeDouble(to_y)
        } else {
            parcel.writeInt(0)
        }
        if (state != null) {
            parcel.writeInt(1)
            parcel.writeInt(state)
        } else {
            parcel.writeInt(0)
        }
        if (ignition != null) {
            parcel.writeInt(1)
            // A Boolean becomes a second int after the presence flag, so true is 1,1, false is 1,0
            // and null is a lone 0.
            parcel.writeInt(if (ignition) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (fuelLevel != null) {
            parcel.writeInt(1)
            // The entry count comes first, then alternating key and value pairs. For example,
            // {1000L: 40.0, 2000L: 38.5} writes 1, 2, 1000, 40.0, 2000, 38.5. The !! is needed
            // because fuelLevel is a var and cannot be smart-cast.
            parcel.writeInt(fuelLevel!!.keys.size)
            for (i in fuelLevel!!) {
                parcel.writeLong(i.key)
                parcel.writeDouble(i.value)
            }
        } else {
            parcel.writeInt(0)
        }
        if (maxSpeed != null) {
            parcel.writeInt(1)
            parcel.writeInt(maxSpeed)
        } else {
            parcel.writeInt(0)
        }
        if (currSpeed != null) {
            parcel.writeInt(1)
            parcel.writeInt(currSpeed)
        } else {
            parcel.writeInt(0)
        }
        if (avgSpeed != null) {
            parcel.writeInt(1)
            parcel.writeInt(avgSpeed)
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null itself, so this field and distanceWithMetrics carry no presence
        // flag.
        parcel.writeString(avgSpeedWithMetrics)
        if (distance != null) {
            parcel.writeInt(1)
            parcel.writeInt(distance)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(distanceWithMetrics)
        if (odometer != null) {
            parcel.writeInt(1)
            parcel.writeInt(odometer)
        } else {
            parcel.writeInt(0)
        }
        if (course != null) {
            parcel.writeInt(1)
            parcel.writeInt(course)
        } else {
            parcel.writeInt(0)
        }
        if (altitude != null) {
            parcel.writeInt(1)
            parcel.writeInt(altitude)
        } else {
            parcel.writeInt(0)
        }
        if (serverTimeInMs != null) {
            parcel.writeInt(1)
            parcel.writeLong(serverTimeInMs)
        } else {
            parcel.writeInt(0)
        }
        // writeSerializable also accepts null and records it, so no flag is written here either.
        parcel.writeSerializable(serverTimeZone)
        if (sensorStates != null) {
            parcel.writeInt(1)
            // The list size is written before the items so the reader knows how many SensorState
            // records to read.
            parcel.writeInt(sensorStates.size)
            for (i in sensorStates) {
                i.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnitStateModel> {
            override fun createFromParcel(parcel: Parcel): UnitStateModel {
                // Each local stays null unless its presence flag is read as nonzero.
                var fromTms: Long? = null
                var fromX: Double? = null
                var fromY: Double? = null
                var toTms: Long? = null
                var toX: Double? = null
                var toY: Double? = null
                var state: Int? = null
                var ignition: Boolean? = null
                var fuelLevel: MutableMap<Long, Double>? = null
                var maxSpeed: Int? = null
                var currSpeed: Int? = null
                var avgSpeed: Int? = null
                var avgSpeedWithMetrics: String? = null
                var distance: Int? = null
                var distanceWithMetrics: String? = null
                var odometer: Int? = null
                var course: Int? = null
                var altitude: Int? = null
                var serverTimeInMs: Long? = null
                var serverTimeZone: SimpleTimeZone? = null
                var sensorStates: MutableList<SensorState>? = null
                // Any nonzero flag counts as present. This matches the 1 that writeToParcel
                // writes.
                if (parcel.readInt() != 0) {
                    fromTms = parcel.readLong()
                }
                if (parcel.readInt() != 0) {
                    fromX = parcel.readDouble()
                }
                if (parcel.readInt() != 0) {
                    fromY = parcel.readDouble()
                }
                if (parcel.readInt() != 0) {
                    toTms = parcel.readLong()
                }
                if (parcel.readInt() != 0) {
                    toX = parcel.readDouble()
                }
                if (parcel.readInt() != 0) {
                    toY = parcel.readDouble()
                }
                if (parcel.readInt() != 0) {
                    state = parcel.readInt()
                }
                if (parcel.readInt() != 0) {
                    // This reads the second int written for ignition: nonzero means true.
                    ignition = parcel.readInt() != 0
                }
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps entries in the order they were written. The map is
                    // presized to the written count.
                    fuelLevel = LinkedHashMap(size)
                    for (i in 0 until size) {
                        // Kotlin evaluates the index expression before the assigned value, so the
                        // key is read before its value, matching the write order.
                        fuelLevel[parcel.readLong()] = parcel.readDouble()
                    }
                }
                if (parcel.readInt() != 0) {
                    maxSpeed = parcel.readInt()
                }
                if (parcel.readInt() != 0) {
                    currSpeed = parcel.readInt()
                }
                if (parcel.readInt() != 0) {
                    avgSpeed = parcel.readInt()
                }
                // readString gives back null when null was written.
                avgSpeedWithMetrics = parcel.readString()
                if (parcel.readInt() != 0) {
                    distance = parcel.readInt()
                }
                distanceWithMetrics = parcel.readString()
                if (parcel.readInt() != 0) {
                    odometer = parcel.readInt()
                }
                if (parcel.readInt() != 0) {
                    course = parcel.readInt()
                }
                if (parcel.readInt() != 0) {
                    altitude = parcel.readInt()
                }
                if (parcel.readInt() != 0) {
                    serverTimeInMs = parcel.readLong()
                }
                // The cast is nullable because null may have been written. A different
                // Serializable type at this position would throw ClassCastException.
                serverTimeZone = parcel.readSerializable() as SimpleTimeZone?
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    sensorStates = ArrayList(size)
                    for (i in 0 until size) {
                        // Each element consumes exactly the bytes its own writeToParcel produced,
                        // so the next field lines up afterwards.
                        sensorStates.add(SensorState.CREATOR.createFromParcel(parcel))
                    }
                }

                // The arguments are positional and must follow the constructor's parameter order,
                // including fuelLevel in ninth place.
                return UnitStateModel(
                    fromTms,
                    fromX,
                    fromY,
                    toTms,
                    toX,
                    toY,
                    state,
                    ignition,
                    fuelLevel,
                    maxSpeed,
                    currSpeed,
                    avgSpeed,
                    avgSpeedWithMetrics,
                    distance,
                    distanceWithMetrics,
                    odometer,
                    course,
                    altitude,
                    serverTimeInMs,
                    serverTimeZone,
                    sensorStates
                )
            }

            // Parcel uses this to allocate typed arrays when reading arrays of this type. Every
            // slot starts as null.
            override fun newArray(size: Int): Array<UnitStateModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
