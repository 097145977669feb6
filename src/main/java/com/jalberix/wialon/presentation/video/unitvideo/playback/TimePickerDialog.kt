/*
 * A Conductor dialog controller that edits one end of a time interval held in a Calendar, with
 * optional minimum and maximum epoch-millisecond bounds. The public constructor stores its inputs
 * both in fields and in the args Bundle, and the Bundle constructor rebuilds the same fields from
 * it. Every picker change writes straight into the shared dateTime calendar. Only the OK button
 * passes dateTime.timeInMillis to the target controller before the dialog pops itself.
 */
package com.jalberix.wialon.presentation.video.unitvideo.playback

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerDateTimePickerBinding
import com.jalberix.wialon.presentation.support.gone
import com.jalberix.wialon.presentation.support.setVisible
import java.util.Calendar

/**
 * T must be both a Controller and an OnTimeChanged, so the listener can serve as targetController
 * and later receive the result.
 */
class TimePickerDialog<T> : Controller where T : Controller, T : TimePickerDialog.OnTimeChanged {

    companion object {

        private const val ARG_DATE_TIME = ".date_time"
        private const val ARG_IS_FROM = ".is_from"
        private const val ARG_MIN_TIME = ".min_time"
        private const val ARG_MAX_TIME = ".max_time"
    }

    /**
     * The dialog passes its isFrom flag back unchanged, so one target can tell start picks from
     * end picks.
     */
    interface OnTimeChanged {

        fun timeChanged(isFrom: Boolean, dateTime: Long)
    }

    constructor(dateTime: Calendar, isFrom: Boolean, minTime: Long?, maxTime: Long?, listener: T) : super() {
        this.isFrom = isFrom
        this.dateTime = dateTime
        this.minTime = minTime
        this.maxTime = maxTime

        // A null bound is simply not stored, and the Bundle constructor reads it back as null.
        args.apply {
            putSerializable(ARG_DATE_TIME, dateTime)
            putBoolean(ARG_IS_FROM, isFrom)
            minTime?.let { putLong(ARG_MIN_TIME, it) }
            maxTime?.let { putLong(ARG_MAX_TIME, it) }
        }
        // The listener is kept only as targetController, and the OK handler casts it back to
        // OnTimeChanged.
        targetController = listener
    }

    constructor(args: Bundle) : super(args) {
        dateTime = args.getSerializable(ARG_DATE_TIME) as Calendar
        isFrom = args.getBoolean(ARG_IS_FROM)
        // -1 marks a bound that was not stored
        minTime = args.getLong(ARG_MIN_TIME, -1L)
        if (minTime == -1L) {
            minTime = null
        }
        maxTime = args.getLong(ARG_MAX_TIME, -1L)
        if (maxTime == -1L) {
            maxTime = null
        }
    }

    private lateinit var binding: ControllerDateTimePickerBinding
    /**
     * Never set to true in this class, so onCreateView shows the time picker and hides the date
     * picker.
     */
    private var isDateMode: Boolean = false
    private lateinit var dateTime: Calendar
    private var minTime: Long? = null
    private var maxTime: Long? = null
    private var isFrom: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        binding = ControllerDateTimePickerBinding.inflate(inflater, container, false)
        binding.switchButton.gone()
        binding.btnOk.setOnClickListener {
            (targetController as? OnTimeChanged)?.timeChanged(isFrom, dateTime.timeInMillis)
            router.popController(this)
        }
        binding.btnDismiss.setOnClickListener { router.popController(this) }
        binding.dialogWindow.setOnClickListener { router.popController(this) }
        // Bounds get the same time-zone shift as the calendar's displayed date (below)
        val boundsShift = Calendar.getInstance().timeZone.rawOffset - dateTime.timeZone.rawOffset
        // Example: a device zone of +3 h and a dialog zone of UTC give a shift of 10,800,000 ms,
        // which is subtracted from each bound.
        maxTime?.let { binding.datePicker.maxDate = it - boundsShift }
        minTime?.let { binding.datePicker.minDate = it - boundsShift }
        binding.tvTitle.text = resources!!.getString(if (isFrom) R.string.start_of_interval else R.string.end_of_interval)
        binding.timePicker.hour = dateTime.get(Calendar.HOUR_OF_DAY)
        binding.timePicker.minute = dateTime.get(Calendar.MINUTE)
        binding.timePicker.setIs24HourView(DateFormat.is24HourFormat(binding.root.context))
        binding.timePicker.setOnTimeChangedListener { _, hourOfDay, minute ->
            var changedTime = true
            // On the day of the minimum time, an earlier time is reset to the minimum
            minTime?.let {
                // The minimum is read in the dialog's time zone, the same as dateTime
                val minDateTime = Calendar.getInstance(dateTime.timeZone)
                minDateTime.timeInMillis = it
                val hour = minDateTime.get(Calendar.HOUR_OF_DAY)
                val min = minDateTime.get(Calendar.MINUTE)
                if (minDateTime.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR) &&
                    minDateTime.get(Calendar.DAY_OF_YEAR) == dateTime.get(Calendar.DAY_OF_YEAR)) {
                    // Example: with a minimum of 09:30 on the same day, picking 09:10 snaps the
                    // picker back to 09:30, and dateTime keeps its previous hour and minute.
                    if (hourOfDay < hour || hourOfDay == hour && minute < min) {
                        binding.timePicker.hour = hour
                        binding.timePicker.minute = min
                        changedTime = false
                    }
                }
            }
            if (changedTime) {
                // An end time gets second 59 so it covers the whole picked minute, so 18:45
                // becomes 18:45:59. A start time gets second 0.
                dateTime.apply {
                    set(Calendar.HOUR_OF_DAY, hourOfDay)
                    set(Calendar.MINUTE, minute)
                    set(Calendar.SECOND, if (!isFrom) 59 else 0)
                }
            }
        }

        // The calendar view works in the device time zone
        val localOffset = Calendar.getInstance().timeZone.rawOffset.minus(dateTime.timeZone.rawOffset)
        // Subtracting the offset makes the device-local wall clock match dateTime's own. Without
        // it, 23:30 in a UTC dialog zone would show as the next day on a +3 h device.
        binding.datePicker.date = dateTime.timeInMillis.minus(localOffset)
        // The month is zero-based, matching Calendar.MONTH, and the hour, minute and second
        // already set are kept.
        binding.datePicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
            dateTime.apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }
        }
        setVisible(!isDateMode, binding.timePicker)
        setVisible(isDateMode, binding.datePicker)

        return binding.root
    }
}
