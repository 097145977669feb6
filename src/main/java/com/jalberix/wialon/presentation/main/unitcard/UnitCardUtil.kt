/*
 * Turns a unit model's raw fields into display values for the unit card: durations, the age of the
 * last message with a badge color, speed, trip mileage, fuel, motion start time and a few state
 * flags. Most functions return null when an input they need is missing, zero or too old. The
 * composable helpers build AnnotatedStrings in which numbers get the primary color at weight W500
 * and units get the secondary color at W400. Timestamps such as position.time and lastMessageTime
 * are multiplied by 1000 before they are compared with serverTimeInMs, while from_t_ms is used as
 * is. Measure systems 0 and 3 count as metric for speed and mileage, but only 0 shows liters for
 * fuel.
 */
package com.jalberix.wialon.presentation.main.unitcard

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenTextSmall
import com.jalberix.wialon.presentation.model.SensorState
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.TimeUtils
import com.jalberix.wialon.presentation.support.toStringWithLocale
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Splits a localized string into a primary and a secondary part. "12 km (3 mi)" splits at the
 * first " (" into "12 km" and "(3 mi)", with the bracket put back. "5 min" has exactly one space,
 * so it becomes "5" and "min". Text with no space or with two or more spaces, and the empty
 * string, gets only the primary style.
 */
@Composable
fun String.formatTwoFonts(
	primaryColor: Color = AppTheme.colors.textDefault,
	secondaryColor: Color = AppTheme.colors.textSecondary
): AnnotatedString {
	// Check for first opened bracket; first part is primary string, second is the secondary one
	val parts = split(" (", limit = 2)
	val primaryString: String
	val secondaryString: String
	
	return when {
		parts.size == 2 -> {
			primaryString = parts[0]
			secondaryString = "(${parts[1]}"
			formatTwoParts(primaryString, secondaryString, primaryColor, secondaryColor)
		}
		// Needs exactly one space: "1 h 5 min" splits into four pieces and falls through to the
		// single-style branch.
		split(" ").size == 2 -> {
			val splitString = split(" ")
			primaryString = splitString[0]
			secondaryString = splitString[1]
			formatTwoParts(primaryString, secondaryString, primaryColor, secondaryColor)
		}
		else -> formatOnePart(this, primaryColor)
	}
}

/**
 * Joins the two parts with a single unstyled space; both use DimenTextSmall and differ only in
 * color and weight.
 */
private fun formatTwoParts(
	primaryString: String,
	secondaryString: String,
	primaryColor: Color,
	secondaryColor: Color
): AnnotatedString {
	return buildAnnotatedString {
		withStyle(style = SpanStyle(color = primaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W500)) {
			append(primaryString)
		}
		append(" ")
		withStyle(style = SpanStyle(color = secondaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W400)) {
			append(secondaryString)
		}
	}
}

/**
 * Fallback for strings that cannot be split into two parts: the whole text gets the primary style.
 */
private fun formatOnePart(string: String, primaryColor: Color): AnnotatedString {
	return buildAnnotatedString {
		withStyle(style = SpanStyle(color = primaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W500)) {
			append(string)
		}
	}
}

/**
 * Chooses the largest fitting unit from the magnitude of time, then formats it through string
 * resources. The sign is kept apart and prefixed to the format pattern, so it appears before the
 * first value, as in "-5 min".
 */
@Composable
fun formatDuration(
	time: Long,
	context: Context,
	primaryColor: Color = AppTheme.colors.textDefault,
	secondaryColor: Color = AppTheme.colors.textSecondary
): AnnotatedString {
	val minus = if (time < 0) "-" else ""
	val duration = if (time >= 0) time else -time

	return when {
		duration < MINUTE_MS -> {
			val seconds = (duration / SECOND_MS).toStringWithLocale()
			String.format(minus + context.getString(R.string.events_interval_seconds), seconds).formatTwoFonts()
		}
		duration < HOUR_MS -> {
			val minutes = (duration / MINUTE_MS).toStringWithLocale()
			String.format(minus + context.getString(R.string.events_interval_minutes), minutes).formatTwoFonts()
		}
		// Hours are whole hours, and the minutes are the total minutes minus 60 per hour. Hours go
		// through NumberFormat for locale digit grouping.
		duration < 24 * HOUR_MS -> {
			val hours = duration / HOUR_MS
			val minutes = (duration / MINUTE_MS - 60 * hours).toStringWithLocale()
			val formattedString = String.format(minus + context.getString(R.string.events_interval_hours_minutes), NumberFormat.getInstance(Locale.getDefault()).format(hours), minutes)
			// Check for case of language where secondary string goes after each primary one
			val list = formattedString.split(" ")
			// A four-token result such as "2 h 15 min" alternates primary and secondary styles per
			// token. Other layouts go through formatTwoFonts instead.
			if (list.size == 4) {
				buildAnnotatedString {
					withStyle(style = SpanStyle(color = primaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W500)) {
						append(list[0])
					}
					append(" ")
					withStyle(style = SpanStyle(color = secondaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W400)) {
						append(list[1])
					}
					append(" ")
					withStyle(style = SpanStyle(color = primaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W500)) {
						append(list[2])
					}
					append(" ")
					withStyle(style = SpanStyle(color = secondaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W400)) {
						append(list[3])
					}
				}
			} else String.format(minus + context.getString(R.string.events_interval_hours_minutes), NumberFormat.getInstance(Locale.getDefault()).format(hours), minutes).formatTwoFonts()
		}
		else -> {
			// Same scheme one unit higher: whole days plus the leftover hours.
			val days = duration / (24 * HOUR_MS)
			val hours = (duration / HOUR_MS - 24 * days).toStringWithLocale()
			val formattedString = String.format(minus + context.getString(R.string.events_interval_days_hours), NumberFormat.getInstance(Locale.getDefault()).format(days), hours)
			// Check for case of language where secondary string goes after each primary one
			val list = formattedString.split(" ")
			if (list.size == 4) {
				buildAnnotatedString {
					withStyle(style = SpanStyle(color = primaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W500)) {
						append(list[0])
					}
					append(" ")
					withStyle(style = SpanStyle(color = secondaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W400)) {
						append(list[1])
					}
					append(" ")
					withStyle(style = SpanStyle(color = primaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W500))  {
						append(list[2])
					}
					append(" ")
					withStyle(style = SpanStyle(color = secondaryColor, fontSize = DimenTextSmall, fontWeight = FontWeight.W400)) {
						append(list[3])
					}
				}
			} else String.format(minus + context.getString(R.string.events_interval_days_hours), NumberFormat.getInstance(Locale.getDefault()).format(days), hours).formatTwoFonts()
		}
	}
}

/**
 * Returns null when attachedDrivers is null and an empty string when the list is empty.
 */
fun UnitModel.formatDriverNames(): String? {
	return attachedDrivers?.joinToString(separator = ", ") { it.name }
}

/**
 * Returns null unless both serverTimeInMs (milliseconds) and lastMessageTime (seconds) are
 * present. The text uses a duration clamped at zero, so a timestamp ahead of server time reads as
 * zero seconds. Hours and days are truncated to whole units.
 */
@Composable
internal fun UnitModel.formatLastMessageTime(context: Context): LastMessageTime? {
	val resources = context.resources
	val serverTimeInMs = this.serverTimeInMs
	val lastMessageTime = this.lastMessageTime

	if (serverTimeInMs != null && lastMessageTime != null) {
		var duration = serverTimeInMs - (lastMessageTime * 1000L)

		if (duration < 0L) {
			duration = 0L
		}

		val text: String =
			when {
				duration < MINUTE_MS -> String.format(resources.getString(R.string.events_interval_seconds), (duration / SECOND_MS).toStringWithLocale())
				duration < HOUR_MS -> String.format(resources.getString(R.string.events_interval_minutes), (duration / MINUTE_MS).toStringWithLocale())
				duration < 24 * HOUR_MS -> String.format(resources.getString(R.string.hours_ago), (duration / HOUR_MS).toStringWithLocale())
				else -> String.format(resources.getString(R.string.days_ago), (duration / (24 * HOUR_MS)).toStringWithLocale())
			}

		// The badge color uses the unclamped difference, so a future timestamp counts as fresh
		// (negative is below 300000 ms, five minutes).
		val timeSinceLastMessage = serverTimeInMs - (lastMessageTime * 1000)
		// Bounds are inclusive: exactly 300000 ms is still success, and exactly one hour is still
		// warning.
		val color =
			when {
				timeSinceLastMessage <= 300000L -> AppTheme.colors.surfaceSuccessBadge
				timeSinceLastMessage <= HOUR_MS -> AppTheme.colors.surfaceWarningBadge
				timeSinceLastMessage <= 24 * HOUR_MS -> AppTheme.colors.surfaceCriticalBadge
				else -> AppTheme.colors.surfaceNeutralBadge
			}

		return LastMessageTime(text, color)
	}

	return null
}

/**
 * Returns null without a position or server time, or when the position is at least seven days old.
 * For systems 0 and 3 the speed is kept and shown in km/h. Any other system multiplies it by
 * 0.62137 and rounds, so 100 becomes 62 mph.
 */
fun UnitModel.formatSpeedWithMeasure(context: Context): String? {
	position ?: return null
	val serverTimeInMs = this.serverTimeInMs ?: return null
	return if (serverTimeInMs - position.time * 1000 >= 7 * DAY_IN_MS) null
	else {
		this.position?.let { pos ->
			val speed = pos.speed
			val measureType = userMeasureSystem ?: 0
			val isMetric = measureType == 0 || measureType == 3
			val shownSpeed: Int =
				if (isMetric) speed
				else (speed * 0.62137).roundToInt()
			shownSpeed.toStringWithLocale() +
					" " +
					if (isMetric) context.getString(R.string.km_h)
					else context.getString(R.string.mph)
		}
	}
}

/**
 * A from_t_ms of zero is treated as absent. The start and server times are compared in the server
 * time zone by era, year and day of year. On the same day a clock time is returned, and otherwise
 * a day-month date.
 */
fun UnitModel.formatMotionAndParkingStartTime(context: Context): String? {
	val motionTime = state?.from_t_ms
	val serverTimeInMs = this.serverTimeInMs

	if (motionTime == null || motionTime == 0L || serverTimeInMs == null) return null
	val serverTimeZone = this.serverTimeZone ?: return null
	val calendar = Calendar.getInstance(serverTimeZone)
	calendar.time = Date(motionTime)

	val calendarToday = Calendar.getInstance(serverTimeZone)
	calendarToday.time = Date(serverTimeInMs)

	return if (calendar[Calendar.ERA] == calendarToday[Calendar.ERA] &&
		calendar[Calendar.YEAR] == calendarToday[Calendar.YEAR] &&
		calendar[Calendar.DAY_OF_YEAR] == calendarToday[Calendar.DAY_OF_YEAR]) {
		// Both strings are lowercased with Locale.ROOT so the suffix search matches regardless of
		// case.
		val time = TimeUtils.timeFormat(context, motionTime, serverTimeZone).lowercase(Locale.ROOT)
		val amPmSuffix = TimeUtils.getAmPmSuffix(motionTime, serverTimeZone).lowercase(Locale.ROOT)
		// Check if string has ' am'/' pm' and if it has ' ' between hour and am/pm
		if (time.indexOf(amPmSuffix) != -1) time.removeSuffix(amPmSuffix) + amPmSuffix.replace("\\s".toRegex(), "")
		else time
	} else {
		TimeUtils.dayMonthFormat(motionTime, serverTimeZone)
	}
}

/**
 * Elapsed milliseconds since the current state began. It goes negative if from_t_ms is later than
 * server time, and it is null under the same conditions as the start-time text.
 */
fun UnitModel.formatMotionAndParkingDuration(): Long? {
	val motionTime = state?.from_t_ms
	val serverTimeInMs = this.serverTimeInMs

	if (motionTime == null || motionTime == 0L || serverTimeInMs == null) return null
	return serverTimeInMs - motionTime
}

fun UnitModel.formatMileageInCurrentTripWithMeasure(context: Context): String? {
	// States 1 and 2 are the moving states, as in isMoving. Outside them a reading is still shown
	// if state.distance is set.
	val isInTripState = state?.state == 1 || state?.state == 2
	if (!isInTripState && state?.distance == null) return null
	val distanceWithMetrics: String? = state?.distanceWithMetrics
	if (distanceWithMetrics != null) {
		val splitString = distanceWithMetrics.split(" ")
		// The metric text must be exactly "number unit". Anything else returns null.
		if (splitString.size == 2) {
			// Integer parse is tried first so "5" stays "5"; a zero distance ("0" or "0.0") is shown
			// only while moving and fresh.
			val distance = splitString[0].toIntOrNull() ?: splitString[0].toFloatOrNull()
			val unit = splitString[1]
			val measureType = userMeasureSystem ?: 0
			val isMetric = measureType == 0 || measureType == 3
			distance?.let { dist ->
				if (dist.toDouble() == 0.0) {
					// A null from isMoving counts as moving here. A zero then needs a position
					// newer than seven days.
					if (isMoving() != false) {
						val lastMessageTime = this.position?.time
						val currentTimeInMs = this.serverTimeInMs
						return if (lastMessageTime != null && currentTimeInMs != null && currentTimeInMs - lastMessageTime * 1000 < 7 * DAY_IN_MS) dist.toStringWithLocale() + " " + unit
						else null
					} else return null
				}
				else if (measureType != 0 && !isMetric && unit.contains(context.getString(R.string.km))) {
					return BigDecimal((dist.toFloat() / 1.609344).toString()).setScale(2, RoundingMode.UP).toFloat().toStringWithLocale() + " " + context.getString(R.string.mi)
				} else return dist.toStringWithLocale() + " " + unit
			}
		}
	}
	return null
}

/**
 * Adds up every fuel sensor value into one total, so {20.4, 10.3} gives 30.7, shown as "31" with
 * the unit. Only system 0 shows liters, so system 3 shows gallons here, unlike speed.
 */
fun UnitModel.formatFuelLevelWithMeasure(context: Context): String? {
	val fuelLevelMap = state?.fuelLevel
	if (fuelLevelMap == null || fuelLevelMap.isEmpty()) return null
	val measureType = userMeasureSystem ?: 0
	val summFuel = fuelLevelMap.values.sumOf { it.toDouble() }
	return String.format("%.0f %s", summFuel, if (measureType == 0) context.getString(R.string.sensor_lt) else context.getString(R.string.sensor_gal))
}

/**
 * Numeric values are rounded to whole units with the unit label; non-numeric values are returned
 * unchanged.
 */
fun SensorState.formatFuelLevelWithMeasure(userMeasureSystem: Int, context: Context): String {
	val parsedFuelLevel = this.value.toDoubleOrNull()
	return if (parsedFuelLevel != null) String.format("%.0f %s", parsedFuelLevel, if (userMeasureSystem == 0) context.getString(R.string.sensor_lt) else context.getString(R.string.sensor_gal))
	else this.value
}

/**
 * States 1 and 2 are moving. Any other state counts as moving once 604800 seconds (seven days)
 * have passed since the last message. The result is null if the state, server time or last message
 * time is missing.
 */
fun UnitModel.isMoving(): Boolean? {
	val currentUnitState = state?.state ?: return null
	return if (currentUnitState == 1 || currentUnitState == 2) true
	else {
		val currentTime = this.serverTimeInMs ?: return null
		val lastMsgTime = this.lastMessageTime ?: return null
		val timeSinceLastMessage = (currentTime - lastMsgTime * 1000) / 1000

		timeSinceLastMessage >= 604800
	}
}

/**
 * Ignition is reported only when the state has a nonzero start time; otherwise the result is null.
 */
fun UnitModel.isIgnitionEnabled(): Boolean? {
	val motionTime = state?.from_t_ms
	return if (motionTime == null || motionTime == 0L) null else state?.ignition
}

/**
 * True without a last message time, or when there is neither a position nor a state start time.
 * from_t_ms is also null when state itself is null.
 */
fun UnitModel.isNoData(): Boolean {
	return lastMessageTime == null || (position == null && state?.from_t_ms == null)
}
