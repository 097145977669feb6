/*
 * Maps event and trigger kinds to drawable and string resources and turns them into map marker
 * bitmaps. The EventType and TriggerType extensions pick list icons, in normal or active form, and
 * labels. createEventMarkerBitmap routes a UnitEvent by its raw type number either to a per-type
 * marker or, for registered events, to createRegisteredEventMarkerBitmap keyed by its trigger
 * string. Both marker paths end in vectorDrawableToBitmap, which rasterises the chosen drawable
 * and substitutes a generic pin when handed 0, so an unmatched event type still yields a marker.
 */
package com.jalberix.wialon.presentation.main.units.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

import com.jalberix.wialon.R
import com.jalberix.wialon.data.model.TriggerType
import com.jalberix.wialon.domain.entities.UnitEvent
import com.jalberix.wialon.presentation.map.base.entities.EventType

/**
 * Normal-state icon for an event row; types not listed, such as SPEEDING, get 0, which is not a
 * drawable id, so callers have to check for it before loading anything.
 */
fun EventType.toIconRes(): Int =
    when (this) {
        EventType.PARKING -> R.drawable.ic_parking
        EventType.FUELING -> R.drawable.ic_fuel_filling_normal
        EventType.THEFT -> R.drawable.ic_fuel_theft_normal
        EventType.TRIP -> R.drawable.ic_trip
        EventType.TOTAL -> R.drawable.ic_total
        EventType.IGNITION -> R.drawable.ic_ignition_normal
        EventType.NOTIFICATION -> R.drawable.marker_notification
        else -> 0
    }

/**
 * Active-state counterpart of toIconRes with the same fallback of 0; TOTAL and NOTIFICATION reuse
 * their normal drawables, so they look the same in both states.
 */
fun EventType.toActiveIconRes(): Int =
    when (this) {
        EventType.PARKING -> R.drawable.ic_parking_active
        EventType.FUELING -> R.drawable.ic_fuel_filling_active
        EventType.THEFT -> R.drawable.ic_fuel_theft_active
        EventType.TRIP -> R.drawable.ic_trip_active
        EventType.TOTAL -> R.drawable.ic_total
        EventType.IGNITION -> R.drawable.ic_ignition_active
        EventType.NOTIFICATION -> R.drawable.marker_notification
        else -> 0
    }

/**
 * Picks the filled icon when isActive is true and the outlined one otherwise; the when has no else
 * branch, so every TriggerType constant must be listed for this to compile, and a new constant
 * needs its own branch here.
 */
fun TriggerType.toIconRes(isActive: Boolean): Int =
    when (this) {
        TriggerType.AVL_TRIGGER_DRIVER ->
            if (isActive) R.drawable.ic_reg_driver_filled
            else R.drawable.ic_reg_driver_outlined

        TriggerType.AVL_TRIGGER_TRAILER ->
            if (isActive) R.drawable.ic_reg_trailer_filled
            else R.drawable.ic_reg_trailer_outlined

        TriggerType.AVL_TRIGGER_GEOZONE ->
            if (isActive) R.drawable.ic_reg_geofence_filled
            else R.drawable.ic_reg_geofence_outlined

        // The two speed triggers share one icon pair, as do idling and downtime further down.
        TriggerType.AVL_TRIGGER_SPEED,
        TriggerType.AVL_TRIGGER_SPEED_GIS ->
            if (isActive) R.drawable.ic_reg_event_speed_filled
            else R.drawable.ic_reg_event_speed_outlined

        TriggerType.AVL_TRIGGER_ALARM ->
            if (isActive) R.drawable.ic_reg_event_sos_filled
            else R.drawable.ic_reg_event_sos_outlined

        TriggerType.AVL_TRIGGER_DIGITAL_INPUT ->
            if (isActive) R.drawable.ic_reg_digital_input_filled
            else R.drawable.ic_reg_digital_input_outlined

        TriggerType.AVL_TRIGGER_MSG_PARAM ->
            if (isActive) R.drawable.ic_reg_param_in_message_filled
            else R.drawable.ic_reg_param_in_message_outlined

        TriggerType.AVL_TRIGGER_SENSOR_VALUE ->
            if (isActive) R.drawable.ic_reg_sensor_value_filled
            else R.drawable.ic_reg_sensor_value_outlined

        TriggerType.AVL_TRIGGER_OUTAGE ->
            if (isActive) R.drawable.ic_reg_outage_filled
            else R.drawable.ic_reg_outage_outlined

        TriggerType.AVL_TRIGGER_ROUTE_CONTROL ->
            if (isActive) R.drawable.ic_reg_route_filled
            else R.drawable.ic_reg_route_outlined

        TriggerType.AVL_TRIGGER_SMS ->
            if (isActive) R.drawable.ic_reg_sms_filled
            else R.drawable.ic_reg_sms_outlined

        TriggerType.AVL_TRIGGER_INTERPOSITION ->
            if (isActive) R.drawable.ic_reg_interposition_filled
            else R.drawable.ic_reg_interposition_outlined

        TriggerType.AVL_TRIGGER_MESSAGES_COUNTER ->
            if (isActive) R.drawable.ic_reg_messages_counter_filled
            else R.drawable.ic_reg_messages_counter_outlined

        TriggerType.AVL_TRIGGER_ADDRESS ->
            if (isActive) R.drawable.ic_reg_address_filled
            else R.drawable.ic_reg_address_outlined

        TriggerType.AVL_TRIGGER_FUEL_FILLING ->
            if (isActive) R.drawable.ic_reg_filling_filled
            else R.drawable.ic_reg_filling_outlined

        TriggerType.AVL_TRIGGER_FUEL_THEFT ->
            if (isActive) R.drawable.ic_reg_fuel_theft_filled
            else R.drawable.ic_reg_fuel_theft_outlined

        TriggerType.AVL_TRIGGER_TAG ->
            if (isActive) R.drawable.ic_reg_tag_filled
            else R.drawable.ic_reg_tag_outlined

        TriggerType.AVL_TRIGGER_TAG_ALARM ->
            if (isActive) R.drawable.ic_reg_tag_alarm_filled
            else R.drawable.ic_reg_tag_alarm_sos_outlined

        TriggerType.AVL_TRIGGER_SERVICE_INTERVALS ->
            if (isActive) R.drawable.ic_reg_maintenance_filled
            else R.drawable.ic_reg_maintenance_outlined

        TriggerType.AVL_TRIGGER_IDLING,
        TriggerType.AVL_TRIGGER_DOWNTIME ->
            if (isActive) R.drawable.ic_reg_idling_filled
            else R.drawable.ic_reg_idling_outlined
    }

/**
 * Label for a trigger, grouped the same way as toIconRes: both speed triggers share one label and
 * idling and downtime share another; like toIconRes it has no else branch, so it must cover every
 * constant.
 */
fun TriggerType.toStringRes(): Int =
    when (this) {
        TriggerType.AVL_TRIGGER_DRIVER -> R.string.notification_driver
        TriggerType.AVL_TRIGGER_TRAILER -> R.string.notification_trailer
        TriggerType.AVL_TRIGGER_GEOZONE -> R.string.notification_geofences_name
        TriggerType.AVL_TRIGGER_SPEED,
        TriggerType.AVL_TRIGGER_SPEED_GIS
            -> R.string.notification_speed
        TriggerType.AVL_TRIGGER_ALARM -> R.string.notification_alarm_name
        TriggerType.AVL_TRIGGER_DIGITAL_INPUT -> R.string.notification_digital_input
        TriggerType.AVL_TRIGGER_MSG_PARAM -> R.string.notification_param_in_msg_name
        TriggerType.AVL_TRIGGER_SENSOR_VALUE -> R.string.notification_sensor_value
        TriggerType.AVL_TRIGGER_OUTAGE -> R.string.notification_outage
        TriggerType.AVL_TRIGGER_ROUTE_CONTROL -> R.string.notification_route_control
        TriggerType.AVL_TRIGGER_SMS -> R.string.notification_sms
        TriggerType.AVL_TRIGGER_INTERPOSITION -> R.string.notification_interposition
        TriggerType.AVL_TRIGGER_MESSAGES_COUNTER -> R.string.notification_messages_counter
        TriggerType.AVL_TRIGGER_ADDRESS -> R.string.notification_address
        TriggerType.AVL_TRIGGER_FUEL_FILLING -> R.string.notification_fuel_filling
        TriggerType.AVL_TRIGGER_FUEL_THEFT -> R.string.notification_fuel_theft
        TriggerType.AVL_TRIGGER_TAG -> R.string.notification_tag
        TriggerType.AVL_TRIGGER_TAG_ALARM -> R.string.notification_tag_alarm
        TriggerType.AVL_TRIGGER_SERVICE_INTERVALS -> R.string.notification_service_intervals
        TriggerType.AVL_TRIGGER_IDLING,
        TriggerType.AVL_TRIGGER_DOWNTIME
            -> R.string.notification_idle_1
    }

fun createEventMarkerBitmap(context: Context, e: UnitEvent): Bitmap {
    // Registered events are detected by comparing the raw int e.type with the enum values before
    // any conversion, and they are drawn by their trigger string rather than by their event type.
    return if (e.type == EventType.REGISTERED_EVENT.value
        || e.type == EventType.TOTAL_REGISTERED_EVENT.value
    ) {
        createRegisteredEventMarkerBitmap(context, e.triggerType)
    } else {
        // Any fromInt result not listed below falls to 0, which vectorDrawableToBitmap replaces
        // with ic_map_event_pin.
        val drawable = when (EventType.fromInt(e.type)) {
            EventType.PARKING -> R.drawable.marker_parking
            EventType.FUELING -> R.drawable.marker_fueling
            EventType.THEFT -> R.drawable.marker_theft
            // SPEEDING has a map marker here, yet toIconRes returns 0 for it, so it has no list
            // icon.
            EventType.SPEEDING -> R.drawable.ic_speed_max
            // Trips and totals both use the trip-start marker.
            EventType.TRIP, EventType.TOTAL -> {
                R.drawable.marker_trip_start
            }
            EventType.IGNITION -> R.drawable.marker_ignition
            EventType.NOTIFICATION -> R.drawable.marker_notification
            else -> 0
        }
        vectorDrawableToBitmap(context, drawable)
    }
}

/**
 * Matches the raw trigger string against each TriggerType.value in turn; a null or unrecognised
 * string falls to the general notification pin, so unlike the enum mappings this one never
 * produces 0.
 */
fun createRegisteredEventMarkerBitmap(context: Context, e: String?): Bitmap {
    val resId = when (e) {
        TriggerType.AVL_TRIGGER_DRIVER.value -> R.drawable.ic_pin_driver
        TriggerType.AVL_TRIGGER_TRAILER.value -> R.drawable.ic_pin_trailer
        TriggerType.AVL_TRIGGER_GEOZONE.value -> R.drawable.ic_pin_geozone
        // SPEED and SPEED_GIS share one pin; the trailing comma after the last condition is valid
        // Kotlin.
        TriggerType.AVL_TRIGGER_SPEED.value,
        TriggerType.AVL_TRIGGER_SPEED_GIS.value,
        -> R.drawable.ic_pin_speed
        TriggerType.AVL_TRIGGER_ALARM.value -> R.drawable.ic_pin_sos
        TriggerType.AVL_TRIGGER_DIGITAL_INPUT.value -> R.drawable.ic_pin_digital_input
        TriggerType.AVL_TRIGGER_MSG_PARAM.value -> R.drawable.ic_pin_settings_message
        TriggerType.AVL_TRIGGER_SENSOR_VALUE.value -> R.drawable.ic_pin_sensor
        TriggerType.AVL_TRIGGER_OUTAGE.value -> R.drawable.ic_pin_no_connect
        TriggerType.AVL_TRIGGER_SMS.value -> R.drawable.ic_pin_sms
        TriggerType.AVL_TRIGGER_INTERPOSITION.value -> R.drawable.ic_pin_interposition
        TriggerType.AVL_TRIGGER_MESSAGES_COUNTER.value -> R.drawable.ic_pin_max
        TriggerType.AVL_TRIGGER_ADDRESS.value -> R.drawable.ic_pin_address
        TriggerType.AVL_TRIGGER_FUEL_FILLING.value -> R.drawable.ic_pin_fuel
        TriggerType.AVL_TRIGGER_FUEL_THEFT.value -> R.drawable.ic_pin_theft
        TriggerType.AVL_TRIGGER_TAG.value -> R.drawable.ic_pin_passengers
        TriggerType.AVL_TRIGGER_TAG_ALARM.value -> R.drawable.ic_pin_tag_alarm
        TriggerType.AVL_TRIGGER_SERVICE_INTERVALS.value -> R.drawable.ic_pin_settings
        TriggerType.AVL_TRIGGER_ROUTE_CONTROL.value -> R.drawable.ic_pin_map
        TriggerType.AVL_TRIGGER_IDLING.value,
        TriggerType.AVL_TRIGGER_DOWNTIME.value,
        -> R.drawable.ic_pin_idling
        else -> R.drawable.ic_pin_ntf_event_general
    }
    // resId is never 0 here, so the generic-pin substitution in vectorDrawableToBitmap does not
    // apply on this path.
    return vectorDrawableToBitmap(context, resId)
}

/**
 * Draws a (vector) drawable into a bitmap of its own size; 0 draws the plain event pin.
 */
private fun vectorDrawableToBitmap(context: Context, @DrawableRes resId: Int): Bitmap {
    // The !! makes a null drawable throw here instead of passing null on to setBounds and draw.
    val drawable = AppCompatResources.getDrawable(context, if (resId == 0) R.drawable.ic_map_event_pin else resId)!!
    // Drawables without an intrinsic size report -1, and createBitmap rejects non-positive sizes,
    // so each side is raised to at least 1. A 48x48 vector gives a 48x48 bitmap, while a sizeless
    // drawable gives a 1x1 one.
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
    )
    // A drawable paints only within its bounds, which start empty, so without this call the bitmap
    // would stay transparent.
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    // The Canvas writes straight into the new bitmap's pixels and is dropped once drawing is done.
    drawable.draw(Canvas(bitmap))
    return bitmap
}
