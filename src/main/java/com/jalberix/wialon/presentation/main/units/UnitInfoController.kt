/*
 * Shows a unit's details as plain text rows under bold section titles, all built in code inside
 * one LinearLayout. The page is driven by update(isActive). While the page is active it holds one
 * UNIT_UPDATE subscription on the app event bus, and each event, like the activation itself, runs
 * load. load fetches the unit with its state by the id in args and hands the model to show. The
 * last model is kept in unit, so a rebuilt view is filled at once, and changeUnit rewrites the
 * args so the next load reads the new unit.
 */
package com.jalberix.wialon.presentation.main.units

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.interactor.GetUnitWithState
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.TimeUtils
import com.jalberix.wialon.presentation.support.toStringWithLocale
import java.util.Locale
import java.util.TimeZone

/**
 * The Info page of the unit screen: what the unit model holds (position, device type, counters,
 * sensors, parameters, profile and custom fields, drivers), reloaded on every unit update while the
 * page is current.
 */
class UnitInfoController(args: Bundle) : Controller(args), BaseMvpView, UnitChangeable {

    /**
     * The id and name live in the args bundle, so they survive the controller being recreated;
     * changeUnit writes the same keys.
     */
    constructor(unitId: Long, unitName: String?) : this(Bundle().apply {
        putLong("UnitId", unitId)
        putString("UnitName", unitName)
    })

    private var unit: UnitModel? = null
    private var infoList: LinearLayout? = null
    private var subscriptionId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_unit_info, container, false)
        infoList = view.findViewById(R.id.infoList)
        // A model that was loaded while there was no view is drawn as soon as the layout exists.
        unit?.let { show(it) }
        return view
    }

    override fun onDestroyView(view: View) {
        // Cleared so show stops drawing into a dropped view; the model in unit is kept for the
        // next view.
        infoList = null
        super.onDestroyView(view)
    }

    override fun update(isActive: Boolean) {
        val app = (activity as? MainActivity)?.component?.app ?: return
        // Any old subscription is dropped first, so repeated activations never stack two
        // listeners, and an inactive page is left with none.
        subscriptionId?.let { app.eventBus.unsubscribe(it) }
        subscriptionId = null
        if (!isActive) return
        // The subscription id also serves as the page-is-active flag that changeUnit checks.
        subscriptionId = app.eventBus.subscribe(Event.UNIT_UPDATE) { load() }
        load()
    }

    private fun load() {
        val app = (activity as? MainActivity)?.component?.app ?: return
        // The id is read from args at call time, so a changeUnit made just before is honoured. A
        // failure is ignored and the old rows stay.
        GetUnitWithState(app.itemRepository).params(args.getLong("UnitId")).execute {
            it.either({ }, { (appUnit, state) -> show(UnitModel(appUnit, state)) })
        }
    }

    private fun show(unit: UnitModel) {
        this.unit = unit
        // The model is stored before the view check so that onCreateView can draw it later.
        val list = infoList ?: return
        // Each show rebuilds every row, so no rows from the previous unit remain.
        list.removeAllViews()
        val position = unit.position
        // Times use the server's zone when the model has one, and the device's zone otherwise.
        val timeZone = unit.serverTimeZone ?: TimeZone.getDefault()
        // No position gives an empty list, which drops the whole block. Coordinates use Locale.US
        // so the decimal sign is a dot, e.g. 53.9 shows as 53.900000. The position time is in
        // seconds and is multiplied by 1000 for the formatters.
        section(list, R.string.details_section_position, position?.let {
            listOf(
                R.string.details_coordinates to String.format(Locale.US, "%.6f, %.6f", it.latitude, it.longitude),
                R.string.details_speed to list.context.getString(R.string.details_speed_value, it.speed),
                R.string.details_course to "${it.course}°",
                R.string.details_altitude to list.context.getString(R.string.details_altitude_value, it.altitude.toInt()),
                R.string.details_satellites to it.satellitesCount.toString(),
                R.string.details_position_time to TimeUtils.dateFormat(list.context, it.time * 1000, timeZone) +
                        " " + TimeUtils.timeFormat(list.context, it.time * 1000, timeZone)
            ).map { (name, value) -> list.context.getString(name) to value }
        }.orEmpty())
        // listOfNotNull drops missing values, so a block shows only what the unit has and is left
        // out when it has none of them.
        section(list, R.string.details_section_device, listOfNotNull(
            unit.hardware?.let { list.context.getString(R.string.details_device_type) to it }
        ))
        section(list, R.string.details_section_counters, listOfNotNull(
            unit.mileageCounter?.let { list.context.getString(R.string.details_mileage) to
                    list.context.getString(R.string.details_mileage_value, it.toStringWithLocale()) },
            unit.engineHoursCounter?.let { list.context.getString(R.string.details_engine_hours) to
                    list.context.getString(R.string.details_engine_hours_value, it.toStringWithLocale()) },
            unit.gprsCounter?.let { list.context.getString(R.string.details_gprs) to
                    list.context.getString(R.string.details_gprs_value, it.toStringWithLocale()) }
        ))
        // A sensor's value from the unit state wins over the value stored with the sensor; with
        // neither, the row shows an empty value.
        section(list, R.string.details_section_sensors, unit.sensors.orEmpty().map { sensor ->
            sensor.name.orEmpty() to (unit.state?.sensorStates?.firstOrNull { it.sensorId == sensor.id }?.value
                ?: sensor.value.orEmpty())
        })
        section(list, R.string.details_section_parameters, unit.parameters.orEmpty().map { it.name to it.value.orEmpty() })
        section(list, R.string.details_section_profile, unit.profileFields.orEmpty().map { it.name.orEmpty() to it.value.orEmpty() })
        // Custom fields are a map, turned into name and value pairs in its iteration order.
        section(list, R.string.details_section_custom_fields, unit.customFields.orEmpty().toList())
        section(list, R.string.details_section_drivers, unit.attachedDrivers.orEmpty().map { it.name to it.phone })
    }

    /**
     * A titled block of "name: value" rows; a block without rows is left out.
     */
    private fun section(list: LinearLayout, title: Int, rows: List<Pair<String, String>>) {
        if (rows.isEmpty()) return
        list.addView(TextView(list.context).apply {
            setText(title)
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, resources.getDimensionPixelSize(R.dimen.details_section_margin), 0, 0)
        })
        rows.forEach { (name, value) -> list.addView(TextView(list.context).apply { text = "$name: $value" }) }
    }

    /**
     * This page has no selection, so both calls do nothing.
     */
    override fun resetSelection() = Unit

    override fun removeSelection() = Unit

    override fun changeUnit(unitId: Long, unitName: String?) {
        args.putLong("UnitId", unitId)
        args.putString("UnitName", unitName)
        // Reloads at once only while the page is active; otherwise the next activation loads the
        // new unit.
        if (subscriptionId != null) load()
    }
}
