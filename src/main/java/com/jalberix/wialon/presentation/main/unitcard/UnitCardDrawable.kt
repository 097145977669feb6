/*
 * Maps unit-card elements to drawable resource ids. The top level holds the default unit icon and
 * the menu icon. The nested Widget object holds one icon per indicator, with separate icons for
 * ignition on and ignition off.
 */
package com.jalberix.wialon.presentation.main.unitcard

import com.jalberix.wialon.R

internal object UnitCardDrawable {
    val defaultUnit = R.drawable.ic_car_default
    val menu = R.drawable.ic_more

    object Widget {

        val speed = R.drawable.ic_moving
        val parking = R.drawable.ic_unit_card_parking
        val ignitionEnabled = R.drawable.ic_ignition_on
        val ignitionDisabled = R.drawable.ic_ignition_off
        val motionAndParkingStartTime = R.drawable.ic_start
        val motionAndParkingDuration = R.drawable.ic_time
        val mileageInCurrentTrip = R.drawable.ic_distance
        val fuelLevel = R.drawable.ic_level
    }
}
