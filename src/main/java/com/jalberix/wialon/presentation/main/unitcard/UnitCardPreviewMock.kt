/*
 * Builds fixed sample data for unit-card previews: a card configuration, a unit state, and a unit
 * that embeds that state. The configuration titles the card with the unit name, subtitles it with
 * driver names, lists six indicators and no sensors, and puts the address in the bottom row. The
 * sample unit has a long name, a zeroed position and seven named drivers.
 */
package com.jalberix.wialon.presentation.main.unitcard

import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardFieldType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardIndicatorType
import com.jalberix.wialon.presentation.main.unitcard.model.UnitCardConfiguration
import com.jalberix.wialon.presentation.model.DriverModel
import com.jalberix.wialon.presentation.model.PositionModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.model.UnitStateModel
import java.util.SimpleTimeZone

val unitCardConfigurationPreviewMock = UnitCardConfiguration(
    title = UnitCardFieldType.UNIT_NAME,
    subtitle = UnitCardFieldType.DRIVER_NAMES,
    indicators = listOf(
        UnitCardIndicatorType.SPEED,
        UnitCardIndicatorType.IGNITION,
        UnitCardIndicatorType.MOTION_AND_PARKING_START_TIME,
        UnitCardIndicatorType.MOTION_AND_PARKING_DURATION,
        UnitCardIndicatorType.MILEAGE_IN_CURRENT_TRIP,
        UnitCardIndicatorType.FUEL_LEVEL
    ),
    sensors = emptyList(),
    bottomRow = UnitCardFieldType.ADDRESS
)

/**
 * Arguments are positional, so each value's meaning follows the order of UnitStateModel's
 * constructor.
 */
val unitStatePreviewMock = UnitStateModel(
    1697546552000,
    null,
    null,
    null,
    null,
    null,
    null,
    false,
    mapOf(0L to 0.0),
    null,
    null,
    null,
    null,
    null,
    "0 mph",
    null,
    null,
    null,
    null,
    null,
    emptyList(),
)

/**
 * Every argument is positional, so reordering UnitModel's constructor would silently shift values
 * wherever the types still match. The time zone's raw offset of 7_200_000 ms is 2 hours, which
 * matches its "GMT+2" id.
 */
val unitPreviewMock = UnitModel(
    0L,
    null,
    "BMW Individual M760Li xDrive Model V12 Excellence THE NEXT 100 YEARS",
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    PositionModel(0.0, 0.0, 0.0, 0, 0, 0, 0L, null),
    unitStatePreviewMock,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    null,
    false,
    false,
    false,
    null,
    1697723453000,
    SimpleTimeZone(7_200_000, "GMT+2"),
    1697630898,
    null,
    null,
    null,
    listOf(
        DriverModel(0L, "John", "", 0L, 0L),
        DriverModel(0L, "Megan", "", 0L, 0L),
        DriverModel(0L, "William", "", 0L, 0L),
        DriverModel(0L, "Olivia", "", 0L, 0L),
        DriverModel(0L, "James", "", 0L, 0L),
        DriverModel(0L, "Sophia", "", 0L, 0L),
        DriverModel(0L, "Daniel", "", 0L, 0L)
    )
)
