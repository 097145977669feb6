/*
 * Shows a dialog for picking one end of a report interval. The shown Calendar is edited in place:
 * the calendar view sets its year, month and day, and the time picker sets its hour, minute and
 * second. OK sends the resulting millis to the target controller through OnDateTimeChanged and
 * pops the dialog. The constructor arguments are also written into args, so the Bundle constructor
 * can rebuild the same state when Conductor recreates the controller. A switch button fades
 * between the two pickers and labels itself with the half that is hidden.
 */
package com.jalberix.wialon.presentation.reports

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ControllerDateTimePickerBinding
import com.jalberix.wialon.presentation.support.TimeUtils
import com.jalberix.wialon.presentation.support.setVisible
import java.util.Calendar

/**
 * T must be both a Controller and an OnDateTimeChanged, so the listener can be stored as
 * targetController and still receive the callback.
 */
class DateTimePickerDialog<T> : Controller where T : Controller, T: DateTimePickerDialog.OnDateTimeChanged {

    private lateinit var binding: ControllerDateTimePickerBinding

    private lateinit var dateTime: Calendar
    /**
     * Null means no lower bound; the Bundle holds the key only when a bound exists.
     */
    private var minTime: Long? = null
    private var maxTime: Long? = null
    private var isFrom: Boolean = true
    /**
     * True while the calendar view is shown, false while the time picker is shown; only
     * switchButton flips it.
     */
    private var isDateMode = true


    companion object {
        private const val ARG_DATE_TIME = ".date_time"
        private const val ARG_IS_FROM = ".is_from"
        private const val ARG_MIN_TIME = ".min_time"
        private const val ARG_MAX_TIME = ".max_time"
    }

    interface OnDateTimeChanged {
        fun dateTimeChanged(isFrom: Boolean, dateTime: Long)
    }

    /**
     * Restores state from args, where a missing bound reads back as the -1 default and is turned
     * into null.
     */
    constructor(args: Bundle) : super(args) {
        dateTime = args.getSerializable(ARG_DATE_TIME) as Calendar
        isFrom = args.getBoolean(ARG_IS_FROM)
        minTime = args.getLong(ARG_MIN_TIME, -1L)
        if (minTime == -1L) {
            minTime = null
        }
        maxTime = args.getLong(ARG_MAX_TIME, -1L)
        if (maxTime == -1L) {
            maxTime = null
        }
    }

    /**
     * Every value is also put into args, because the Bundle constructor depends on it after
     * recreation.
     */
    constructor(
        dateTime: Calendar,
        isFrom: Boolean,
        minTime: Long?,
        maxTime: Long?,
        listener: T
    ) {
        this.isFrom = isFrom
        this.dateTime = dateTime
        this.minTime = minTime
        this.maxTime = maxTime
        args.putSerializable(ARG_DATE_TIME, dateTime)
        args.putBoolean(ARG_IS_FROM, isFrom)
        if (minTime != null) {
            args.putLong(ARG_MIN_TIME, minTime)
        }
        if (maxTime != null) {
            args.putLong(ARG_MAX_TIME, maxTime)
        }
        // The listener is kept as targetController rather than a direct reference, so the callback
        // target comes back with the controller.
        this.targetController = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        binding = ControllerDateTimePickerBinding.inflate(inflater, container, false)
        with(binding) {
            // The dialog opens in date mode, so the button shows the time, the hidden half.
            switchButton.text = TimeUtils.timeFormat(
                root.context,
                dateTime.timeInMillis,
                dateTime.timeZone
            )
            // The safe cast means a target that is missing or does not implement the interface
            // gets nothing, but the dialog still closes.
            btnOk.setOnClickListener {
                (targetController as? OnDateTimeChanged)?.dateTimeChanged(isFrom, dateTime.timeInMillis)
                router.popController(this@DateTimePickerDialog)
            }
            btnDismiss.setOnClickListener {
                router.popController(this@DateTimePickerDialog)
            }
            // Tapping outside the dialog closes it without reporting, the same as btnDismiss.
            dialogWindow.setOnClickListener {
                router.popController(this@DateTimePickerDialog)
            }
            // Bounds get the same time-zone shift as the calendar's displayed date (below)
            val boundsShift = Calendar.getInstance().timeZone.rawOffset - dateTime.timeZone.rawOffset
            // Example: device at UTC+3 and dateTime in UTC gives a boundsShift of 10800000, so
            // each bound is moved back three hours.
            maxTime?.let { datePicker.maxDate = it - boundsShift }
            minTime?.let { datePicker.minDate = it - boundsShift }
            tvTitle.text = resources!!.getString(if (isFrom) R.string.start_of_interval else R.string.end_of_interval)

            timePicker.hour = dateTime.get(Calendar.HOUR_OF_DAY)
            timePicker.minute = dateTime.get(Calendar.MINUTE)
            timePicker.setIs24HourView(DateFormat.is24HourFormat(root.context))
            timePicker.setOnTimeChangedListener { _, hourOfDay, minute ->
                var changeTime = true
                // On the day of the minimum time, don't allow picking an earlier time
                minTime?.let {
                    // The minimum is read in the dialog's time zone, the same as dateTime
                    val minTimeDate = Calendar.getInstance(dateTime.timeZone)
                    minTimeDate.timeInMillis = it
                    val hour = minTimeDate.get(Calendar.HOUR_OF_DAY)
                    val min = minTimeDate.get(Calendar.MINUTE)
                    // Example: the minimum is 09:30 on the same day and 09:15 is picked. The
                    // picker is reset to 09:30, and dateTime keeps its previous time.
                    if (minTimeDate.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR) &&
                        minTimeDate.get(Calendar.DAY_OF_YEAR) == dateTime.get(Calendar.DAY_OF_YEAR) &&
                        (hourOfDay < hour || hourOfDay == hour && minute < min)) {
                        timePicker.hour = hour
                        timePicker.minute = min
                        changeTime = false
                    }
                }
                if (changeTime) {
                    dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
                    dateTime.set(Calendar.MINUTE, minute)
                    // A start lands on the first second of its minute and an end on the last, so
                    // the end time includes its whole minute.
                    dateTime.set(Calendar.SECOND, if (isFrom) 0 else 59)
                }
            }

            // The calendar view works in the device time zone, so shift by the offset difference
            val localTZ = Calendar.getInstance()
            val dateTZ = dateTime.timeZone
            val diffTz = localTZ.timeZone.rawOffset - dateTZ.rawOffset
            // The display value is shifted by the same raw-offset difference as the bounds, so the
            // highlighted day matches dateTime's own zone.
            datePicker.date = dateTime.timeInMillis - diffTz
            // Only the date fields change, so the picked time stays the same, and the minimum-time
            // check in the time listener does not run here.
            datePicker.setOnDateChangeListener { view, year, month, dayOfMonth ->
                dateTime.set(Calendar.YEAR, year)
                dateTime.set(Calendar.MONTH, month)
                dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            }

            // Each picker gets its own 300 ms Fade aimed only at its view, so one picker fades out
            // while the other fades in.
            switchButton.setOnClickListener {
                isDateMode = !isDateMode
                val timeTransition = Fade()
                timeTransition.duration = 300
                timeTransition.addTarget(R.id.timePicker)

                TransitionManager.beginDelayedTransition(dialogContainer, timeTransition)
                setVisible(!isDateMode, timePicker)

                val dateTransition = Fade()
                dateTransition.duration = 300
                dateTransition.addTarget(R.id.datePicker)

                TransitionManager.beginDelayedTransition(dialogContainer, dateTransition)
                setVisible(isDateMode, datePicker)

                // The label always names the half that is not shown, which is the view a tap will
                // switch to.
                switchButton.text = if (isDateMode) {
                    TimeUtils.timeFormat(
                        root.context,
                        dateTime.timeInMillis,
                        dateTime.timeZone
                    )
                } else {
                    TimeUtils.dateFormat(
                        root.context,
                        dateTime.timeInMillis,
                        dateTime.timeZone
                    )
                }
            }
        }

        return binding.root
    }

}
