/*
 * Lists the indicators a unit card can show, each paired with its label string resource.
 */
package com.jalberix.wialon.presentation.main.unitcard.enumeration

import androidx.annotation.StringRes
import com.jalberix.wialon.R

enum class UnitCardIndicatorType(@StringRes val stringRes: Int) {
  SPEED(R.string.speed),
  IGNITION(R.string.ignition),
  MOTION_AND_PARKING_START_TIME(R.string.motion_and_parking_start_time),
  MOTION_AND_PARKING_DURATION(R.string.motion_and_parking_duration),
  MILEAGE_IN_CURRENT_TRIP(R.string.mileage_in_current_trip),
  FUEL_LEVEL(R.string.fuel_level);

  companion object {
    /**
     * An out-of-range ordinal such as -1 or 6 decodes to SPEED. Reordering the entries changes
     * what saved ordinals decode to.
     */
    fun valueOf(ordinal: Int): UnitCardIndicatorType {
      return values().firstOrNull { it.ordinal == ordinal } ?: SPEED
    }
  }
}
