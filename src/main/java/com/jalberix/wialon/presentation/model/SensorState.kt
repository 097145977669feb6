/*
 * Holds a sensor reading prepared for display and makes it Parcelable so it can travel between
 * Android components. writeToParcel and the private Parcel constructors must write and read fields
 * in the same order, or every later field is misread. Booleans are stored as ints, the interval
 * list as a count followed by its elements, and the nullable color as a presence flag plus a
 * value.
 */
package com.jalberix.wialon.presentation.model

import android.os.Parcel
import android.os.Parcelable

data class SensorState(
    val sensorId: Long,
    val type: String,
    val name: String,
    val value: String,
    val areTextParams: Boolean,
    val intervalDescriptions: List<IntervalDescription>,
    val appearInPopup: Boolean
) : Parcelable {

    /**
     * A count of 2 here makes the list read two IntervalDescription records in sequence;
     * readString()!! throws if a null string was stored.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        ArrayList<IntervalDescription>().apply { repeat(parcel.readInt()) { add(IntervalDescription.createFromParcel(parcel)) } },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(sensorId)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeInt(if (areTextParams) 1 else 0)
        // The size goes before the elements so the constructor knows how many to read back.
        parcel.writeInt(intervalDescriptions.size)
        intervalDescriptions.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(if (appearInPopup) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    data class IntervalDescription(val value: String, val color: Int?, val text: String?) : Parcelable {

        private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(value)
            // A separate flag is needed because null cannot be written as an int and 0 is a valid
            // color.
            color?.let {
                parcel.writeInt(1)
                parcel.writeInt(it)
            } ?: parcel.writeInt(0)
            // text may be null, and readString returns that null on the way back.
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Besides serving Android, this CREATOR is called directly from SensorState's constructor
         * for each list element.
         */
        companion object CREATOR : Parcelable.Creator<IntervalDescription> {
            override fun createFromParcel(parcel: Parcel): IntervalDescription {
                return IntervalDescription(parcel)
            }

            override fun newArray(size: Int): Array<IntervalDescription?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SensorState> {
        override fun createFromParcel(parcel: Parcel): SensorState {
            return SensorState(parcel)
        }

        override fun newArray(size: Int): Array<SensorState?> {
            return arrayOfNulls(size)
        }
    }
}
