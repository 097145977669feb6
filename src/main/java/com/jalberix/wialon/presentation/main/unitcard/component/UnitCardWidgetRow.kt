/*
 * Renders a unit card's strip of badges: a wrapping row with indicator widgets first and sensor
 * widgets after them, both chosen by a configuration collected from the view model.
 * UnitCardWidgetRow collects that configuration and lays out the two groups. IndicatorWidgetRow
 * walks the configured indicators in order and asks the unit's formatting helpers for each value,
 * skipping any that yields null. SensorWidgetRow matches configured sensor names against the
 * unit's reported sensor states, and SensorWidget builds each sensor badge's styled text. Every
 * badge shares one padding value, so the gaps between wrapped badges stay uniform.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingExtraSmall
import com.jalberix.wialon.presentation.compose.ui.DimenTextSmall
import com.jalberix.wialon.presentation.main.unitcard.formatFuelLevelWithMeasure
import com.jalberix.wialon.presentation.main.unitcard.formatMileageInCurrentTripWithMeasure
import com.jalberix.wialon.presentation.main.unitcard.formatMotionAndParkingDuration
import com.jalberix.wialon.presentation.main.unitcard.formatMotionAndParkingStartTime
import com.jalberix.wialon.presentation.main.unitcard.formatSpeedWithMeasure
import com.jalberix.wialon.presentation.main.unitcard.formatTwoFonts
import com.jalberix.wialon.presentation.main.unitcard.isIgnitionEnabled
import com.jalberix.wialon.presentation.main.unitcard.isMoving
import com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget.FuelLevelWidget
import com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget.IgnitionWidget
import com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget.MileageInCurrentTripWidget
import com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget.MotionAndParkingDurationWidget
import com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget.MotionAndParkingStartTimeWidget
import com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget.ParkingWidget
import com.jalberix.wialon.presentation.main.unitcard.component.indicatorWidget.SpeedWidget
import com.jalberix.wialon.presentation.main.unitcard.enumeration.SensorType
import com.jalberix.wialon.presentation.main.unitcard.enumeration.sensorTypeOf
import com.jalberix.wialon.presentation.main.unitcard.enumeration.UnitCardIndicatorType
import com.jalberix.wialon.presentation.main.unitcard.model.UnitCardConfiguration
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardUiState
import com.jalberix.wialon.presentation.main.unitcard.viewModel.UnitCardViewModel
import com.jalberix.wialon.presentation.model.SensorState

/**
 * With a null model nothing is collected and nothing is drawn, even when uiState holds data. The
 * configuration comes from the model while the unit data comes from uiState, so the two can change
 * on separate recompositions.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun UnitCardWidgetRow(
    model: UnitCardViewModel?,
    uiState: UnitCardUiState,
    modifier: Modifier = Modifier,
) {
    // Null when there is no model or its configuration flow property is null; otherwise each new
    // configuration value recomposes the row.
    val unitCardConfigurationState = model?.unitCardConfigurationUiState?.collectAsState()
    unitCardConfigurationState?.let { configurationState ->
        FlowRow(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalArrangement = Arrangement.Top,
            maxItemsInEachRow = Int.MAX_VALUE,
        ) {
            // An empty indicator or sensor list skips its composable entirely. Indicators are
            // emitted before sensors, so in the flow layout they always come first.
            if (configurationState.value.indicators.isNotEmpty()) {
                IndicatorWidgetRow(configurationState.value, uiState)
            }

            if (configurationState.value.sensors.isNotEmpty()) {
                SensorWidgetRow(configurationState.value, uiState)
            }
        }
    }
}
@Composable
private fun IndicatorWidgetRow(
    configuration: UnitCardConfiguration,
    state: UnitCardUiState,
) {
    // Read once here and handed to every formatting helper below that takes a context.
    val context = LocalContext.current

    // Widgets appear in the configured indicator order. An indicator whose value cannot be
    // formatted leaves no gap, and types without a branch here fall through to the empty else
    // case.
    configuration.indicators.forEach { indicator ->
        when (indicator) {
            UnitCardIndicatorType.SPEED -> {
                // The moving flag has three states: null shows nothing, true shows the speed badge
                // only if the speed can be formatted, and false shows the parking badge instead.
                val isMoving = state.unit.isMoving()
                if (isMoving != null) {
                    if (isMoving) {
                        val value = state.unit.formatSpeedWithMeasure(context)
                        if (value != null) {
                            SpeedWidget(
                                speedWithMeasure = value,
                                modifier = Modifier.padding(unitCardWidgetPaddings)
                            )
                        }
                    } else {
                        ParkingWidget(modifier = Modifier.padding(unitCardWidgetPaddings))
                    }
                }
            }

            UnitCardIndicatorType.IGNITION -> {
                // Null means the ignition state is unavailable, so no badge is shown; on and off
                // both produce a badge.
                val isOn = state.unit.isIgnitionEnabled()
                if (isOn != null) {
                    IgnitionWidget(
                        ignitionEnabled = isOn,
                        modifier = Modifier.padding(unitCardWidgetPaddings)
                    )
                }
            }

            UnitCardIndicatorType.MOTION_AND_PARKING_START_TIME ->  {
                val time = state.unit.formatMotionAndParkingStartTime(context)
                if (time != null) {
                    MotionAndParkingStartTimeWidget(
                        motionAndParkingStartTime = time,
                        modifier = Modifier.padding(unitCardWidgetPaddings)
                    )
                }
            }

            UnitCardIndicatorType.MOTION_AND_PARKING_DURATION -> {
                val duration = state.unit.formatMotionAndParkingDuration()
                if (duration != null) {
                    MotionAndParkingDurationWidget(
                        motionAndParkingDurationInMs = duration,
                        modifier = Modifier.padding(unitCardWidgetPaddings)
                    )
                }
            }

            UnitCardIndicatorType.MILEAGE_IN_CURRENT_TRIP -> {
                val mileage = state.unit.formatMileageInCurrentTripWithMeasure(context)
                if (mileage != null) {
                    MileageInCurrentTripWidget(
                        mileageInCurrentTripWithMeasure = mileage,
                        modifier = Modifier.padding(unitCardWidgetPaddings)
                    )
                }
            }

            UnitCardIndicatorType.FUEL_LEVEL -> {
                val fuelLevel = state.unit.formatFuelLevelWithMeasure(context)
                if (fuelLevel != null) {
                    FuelLevelWidget(
                        fuelLevelWithMeasure = fuelLevel,
                        modifier = Modifier.padding(unitCardWidgetPaddings)
                    )
                }
            }

            else -> Unit
        }
    }
}

@Composable
private fun SensorWidgetRow(
    configuration: UnitCardConfiguration,
    state: UnitCardUiState,
) {
    // For each configured sensor, all of the unit's sensor states are scanned after deduplication
    // by name, where distinctBy keeps the first occurrence. Output therefore follows configuration
    // order, and a configured name renders at most once unless the configuration itself repeats
    // it. A state whose value is "unknown" in any letter case, or whose appearInPopup is false, is
    // skipped. A null unit state or null sensor list renders nothing.
    configuration.sensors.forEach { unitCardConfigurationSensor ->
        state.unit.state?.sensorStates?.distinctBy { it.name }?.forEach { sensorState ->
            if (unitCardConfigurationSensor.name == sensorState.name &&
                sensorState.value.lowercase() != "unknown" &&
                sensorState.appearInPopup
            ) {
                SensorWidget(state, sensorState)
            }
        }
    }
}

@Composable
private fun SensorWidget(
    state: UnitCardUiState,
    sensorState: SensorState
) {
    // An unrecognised type gives a null icon, and the badge is then drawn with no painter.
    val sensorType = sensorTypeOf(sensorState.type)
    val icon = sensorType?.drawableRes

    // Inside run, value is the sensor's raw value. Descriptions lacking text or color are
    // discarded first, and then the first remaining description with a matching value wins.
    // Example: with raw value "1" and descriptions [("1", no text), ("1", "On", red)], the first
    // is filtered out and "On" is chosen.
    val interval = sensorState.run {
        intervalDescriptions.filter { description ->
            description.text != null && description.color != null
        }.firstOrNull { description ->
            description.value == value
        }
    }

    val sensorStateValue = interval?.text

    // Text-parameter sensors with a matching interval show the label followed by the raw value,
    // for example "On (1)". The label uses the default color at weight 500 and the raw value uses
    // the secondary color at weight 400, both in the small text size.
    val title = if (sensorState.areTextParams && sensorStateValue != null) {
        buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = AppTheme.colors.textDefault,
                    fontSize = DimenTextSmall,
                    fontWeight = FontWeight.W500,
                )
            ) {
                append(sensorStateValue)
            }

            append(" ")

            withStyle(
                style = SpanStyle(
                    color = AppTheme.colors.textSecondary,
                    fontSize = DimenTextSmall,
                    fontWeight = FontWeight.W400,
                )
            ) {
                append("(${sensorState.value})")
            }
        }
    } else {
        // Without a usable interval label, fuel level sensors are formatted with the user's
        // measure system, and every other sensor shows its raw value.
        val sensorStateText = if (sensorState.type == SensorType.FUEL_LEVEL_SENSOR.type) {
            // A missing measure system falls back to 0 before fuel formatting.
            val userMeasureSystem = state.unit.userMeasureSystem ?: 0
            sensorState.formatFuelLevelWithMeasure(userMeasureSystem, LocalContext.current)
        } else {
            sensorState.value
        }
        sensorStateText.formatTwoFonts()
    }

    // All sensor badges share the neutral badge background, unlike the indicator widgets, which
    // pick their own styling.
    UnitCardWidget(
        painter = icon?.let { painterResource(it) },
        text = title,
        primaryBackgroundColor = AppTheme.colors.surfaceNeutralBadge,
        modifier = Modifier.padding(unitCardWidgetPaddings)
    )
}

/**
 * Padding is applied only at the end and bottom, so wrapped badges are separated horizontally and
 * vertically without adding margin before the first badge or above the first line.
 */
private val unitCardWidgetPaddings = PaddingValues(
    end = DimenPaddingExtraSmall,
    bottom = DimenPaddingExtraSmall
)
