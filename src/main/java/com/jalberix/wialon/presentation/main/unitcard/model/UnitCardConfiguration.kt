/*
 * Holds one unit card's layout: the field shown in the title, subtitle and bottom row, the ordered
 * indicator list, and the sensors. default() gives a starting layout when none is stored.
 */
package com.jalberix.wialon.presentation.main.unitcard.model

import com.jalberix.wialon.domain.entities.UnitCardConfigurationDomain
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardIndicatorType

data class UnitCardConfiguration(
  val title: UnitCardFieldType,
  val subtitle: UnitCardFieldType,
  val indicators: List<UnitCardIndicatorType>,
  val sensors: List<UnitCardConfigurationDomain.Sensor>,
  val bottomRow: UnitCardFieldType
) {
  companion object {
    /**
     * Shows five of the six indicators and leaves out MOTION_AND_PARKING_START_TIME. It starts
     * with no sensors and puts ADDRESS in the bottom row.
     */
    fun default() = UnitCardConfiguration(
      title = UnitCardFieldType.UNIT_NAME,
      subtitle = UnitCardFieldType.DRIVER_NAMES,
      indicators = listOf(
        UnitCardIndicatorType.SPEED,
        UnitCardIndicatorType.IGNITION,
        UnitCardIndicatorType.MOTION_AND_PARKING_DURATION,
        UnitCardIndicatorType.MILEAGE_IN_CURRENT_TRIP,
        UnitCardIndicatorType.FUEL_LEVEL
      ),
      sensors = emptyList(),
      bottomRow = UnitCardFieldType.ADDRESS
    )
  }
}
