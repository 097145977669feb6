/*
 * Holds everything the screens show of a unit and carries it between screens as a Parcelable.
 * writeToParcel writes all fields as one list, and CREATOR reads that list back and hands it, by
 * position, to the constructor whose parameter count equals the list size. The field order in the
 * class and in writeToParcel must therefore stay identical. The companion also builds a model from
 * a domain unit and its state, and builds the placeholder row.
 */
package com.jalberix.wialon.presentation.model

import android.os.Parcel
import android.os.Parcelable
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.presentation.mapper.toPresentation
import com.jalberix.wialon.presentation.video.settings.VideoSettingsPresentation
import java.util.SimpleTimeZone

/**
 * A unit as the lists, the card and the details screen show it. serverTimeInMs is in milliseconds,
 * lastMessageTime in seconds.
 */
data class UnitModel(
    val id: Long,
    val uid: String? = null,
    val name: String,
    val hardware: String? = null,
    val phoneNumber: String? = null,
    val phoneNumber2: String? = null,
    val iconUrl: String? = null,
    val changeIconCounter: Int? = null,
    val accessRights: Long? = null,
    val measureSystem: Int? = null,
    val userMeasureSystem: Int? = null,
    val position: PositionModel? = null,
    val state: UnitStateModel? = null,
    val sensors: List<SensorModel>? = null,
    val profileFields: List<ProfileFieldModel>? = null,
    val mileageCounter: Long? = null,
    val engineHoursCounter: Long? = null,
    val gprsCounter: Long? = null,
    val trailerParameters: String? = null,
    val parameters: List<ParameterModel>? = null,
    val customFields: Map<String, String>? = null,
    val adminFields: Map<String, String>? = null,
    val isRotateIcon: Boolean? = null,
    val addresses: List<AddressModel>? = null,
    val showDirection: Boolean = false,
    val hasCommands: Boolean = false,
    val hasReportTemplates: Boolean = false,
    val status: Int? = null,
    val serverTimeInMs: Long? = null,
    val serverTimeZone: SimpleTimeZone? = null,
    val lastMessageTime: Long? = null,
    val commands: List<String>? = null,
    val videoSettings: VideoSettingsPresentation? = null,
    val videoTimeline: VideoTimelinePresentationModel? = null,
    val attachedDrivers: List<DriverModel>? = null
) : Parcelable {

    // Every field in constructor order; nested models are Serializable, the state is Parcelable.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeList(
        listOf(
            id, uid, name, hardware, phoneNumber, phoneNumber2, iconUrl, changeIconCounter, accessRights,
            measureSystem, userMeasureSystem, position, state, sensors, profileFields, mileageCounter,
            engineHoursCounter, gprsCounter, trailerParameters, parameters, customFields, adminFields,
            isRotateIcon, addresses, showDirection, hasCommands, hasReportTemplates, status, serverTimeInMs,
            serverTimeZone, lastMessageTime, commands, videoSettings, videoTimeline, attachedDrivers
        )
    )

    /**
     * No file descriptors are among the written values, so 0.
     */
    override fun describeContents() = 0

    companion object {
        /**
         * Lets UnitModel(appUnit, unitState) build a model through the mapper toPresentation,
         * passing the possibly null state along.
         */
        operator fun invoke(appUnit: AppUnit, unitState: UnitState?) = appUnit.toPresentation(unitState)

        // Placeholder row for the promo card; no real unit has a negative id.
        fun mockEmptyUnitModel() = UnitModel(id = -1L, name = "")

        @JvmField
        val CREATOR = object : Parcelable.Creator<UnitModel> {
            override fun createFromParcel(parcel: Parcel): UnitModel {
                // Returns the values in the order writeToParcel wrote them, with nested objects
                // loaded through this class's class loader; the !! throws if the parcel holds no
                // list.
                val values = parcel.readArrayList(UnitModel::class.java.classLoader)!!
                // Chooses the constructor by arity: the primary constructor takes 35 parameters,
                // one per written value, while the constructor Kotlin adds for default arguments
                // takes extra ones. Values go in by position, so adding, removing or reordering a
                // field needs the same change in writeToParcel.
                return UnitModel::class.java.constructors.first { it.parameterCount == values.size }
                    .newInstance(*values.toTypedArray()) as UnitModel
            }

            // Used when an array of these is read from a parcel; the entries stay null until
            // filled.
            override fun newArray(size: Int) = arrayOfNulls<UnitModel>(size)
        }
    }
}
