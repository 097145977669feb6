/*
 * Shows a Conductor dialog for picking a calendar date, optionally capped by a maximum timestamp,
 * and reports the chosen moment to the target controller. Both constructors keep the date and cap
 * in the args bundle, so the dialog can be rebuilt from that bundle. onCreateView binds the
 * pickers to the shared Calendar, which the date listener changes in place and the OK button reads
 * back as millis.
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
 * T must be both a Controller and an OnDateChanged so that it can be stored as targetController
 * and called back.
 */
class DatePickerDialog<T> : Controller where T : Controller, T : DatePickerDialog.OnDateChanged {

    private lateinit var binding: ControllerDateTimePickerBinding
    /**
     * Nothing shown changes this, so only the date picker is visible.
     */
    private var isDateMode = true
    private lateinit var dateTime: Calendar
    private var maxTime: Long? = null

    constructor(args: Bundle) : super(args) {
        dateTime = args.getSerializable(ARG_DATE_TIME) as Calendar
        if (args.containsKey(ARG_MAX_TIME)) {
            maxTime = args.getLong(ARG_MAX_TIME)
        }
    }

    constructor(dateTime: Calendar, maxTime: Long?, listener: T) : super() {
        this.dateTime = dateTime
        args.putSerializable(ARG_DATE_TIME, dateTime)
        targetController = listener
        this.maxTime = maxTime
        // The cap is written only when non-null, so containsKey in the other constructor can tell
        // "no cap" apart from a stored value.
        maxTime?.let { args.putLong(ARG_MAX_TIME, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        binding = ControllerDateTimePickerBinding.inflate(inflater, container, false)

        binding.switchButton.gone()

        // Only OK reports a result; Dismiss and a tap on the window just close the dialog.
        binding.btnOk.setOnClickListener {
            (targetController as? OnDateChanged)?.dateChanged(dateTime.timeInMillis)
            router.popController(this)
        }

        binding.btnDismiss.setOnClickListener { router.popController(this) }
        binding.dialogWindow.setOnClickListener { router.popController(this) }

        maxTime?.let { binding.datePicker.maxDate = it }

        binding.tvTitle.text = resources!!.getString(R.string.date)

        binding.timePicker.hour = dateTime.get(Calendar.HOUR_OF_DAY)
        binding.timePicker.minute = dateTime.get(Calendar.MINUTE)

        binding.timePicker.setIs24HourView(DateFormat.is24HourFormat(binding.root.context))
        // Time changes are not applied to the selected date
        binding.timePicker.setOnTimeChangedListener { _, _, _ -> }
        // For example, device rawOffset +3h and Calendar UTC give an offset of 3h, so the picker
        // gets the Calendar's millis minus 3h.
        var timeOffset =
            Calendar.getInstance().timeZone.rawOffset - dateTime.timeZone.rawOffset
        binding.datePicker.setDate(dateTime.timeInMillis - timeOffset)
        // Only year, month and day are replaced; the hour and minute that were passed in stay the
        // same.
        binding.datePicker.setOnDateChangeListener { _, year, month, dayOfMonth ->
            dateTime.set(Calendar.YEAR, year)
            dateTime.set(Calendar.MONTH, month)
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }

        setVisible(!isDateMode, binding.timePicker)
        setVisible(isDateMode, binding.datePicker)
        return binding.root
    }

    interface OnDateChanged {
        fun dateChanged(dateTime: Long)
    }

    companion object {
        private const val ARG_DATE_TIME = ".date_time"
        private const val ARG_MAX_TIME = ".max_time"
    }
}
