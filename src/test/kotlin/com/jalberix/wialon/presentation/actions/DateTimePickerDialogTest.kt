package com.jalberix.wialon.presentation.actions

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TimePicker
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.reports.DateTimePickerDialog
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The interval picker opened by a caller: the device is at UTC, the dialog at GMT+5.
 */
@RunWith(RobolectricTestRunner::class)
class DateTimePickerDialogTest {

    class Caller : Controller(), DateTimePickerDialog.OnDateTimeChanged {
        var picked: Long? = null
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View =
            FrameLayout(container.context)
        override fun dateTimeChanged(isFrom: Boolean, dateTime: Long) {
            picked = dateTime
        }
    }

    /**
     * The dialog's zone, five hours ahead of the UTC default that pick sets, so the dialog's day
     * and hour differ from the device's.
     */
    private val zone = TimeZone.getTimeZone("GMT+5")
    /**
     * Read when the test instance is built, before pick changes the default, so that restoreZone
     * can put it back for later tests.
     */
    private val deviceZone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    /**
     * clear() drops the current time's seconds and milliseconds, so equal arguments always give
     * equal millis. The month is Calendar's zero-based constant.
     */
    private fun time(month: Int, day: Int, hour: Int, minute: Int = 0) =
        Calendar.getInstance(zone).apply { clear(); set(2024, month, day, hour, minute, 0) }

    /** Opens the dialog for the start of an interval, sets the time, presses OK; what the caller got. */
    private fun pick(dateTime: Calendar, minTime: Long, hour: Int, minute: Int = 0): Long? {
        // Set before the dialog is built, so the dialog sees the device at UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val caller = Caller()
        // Per pick's contract this opens for the start of an interval; the caller gets the result
        // through dateTimeChanged.
        val dialog = DateTimePickerDialog(dateTime, true, minTime, null, caller)
        showInApp(caller).pushController(RouterTransaction.with(dialog))
        // Runs the posted work so the dialog's view exists before the time picker is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        dialog.view!!.requireViewById<TimePicker>(R.id.timePicker).run { this.hour = hour; this.minute = minute }
        dialog.view!!.requireViewById<View>(R.id.btn_ok).performClick()
        // Stays null if OK did not report a time to the caller.
        return caller.picked
    }

    @Test
    fun timeBeforeMinimumIsRefused() {
        // 02:00 at GMT+5 is still the day before at UTC
        val min = time(Calendar.MARCH, 10, 2).timeInMillis
        // Hour 1 is 01:00 at GMT+5, before the 02:00 minimum, so the minimum comes back instead.
        assertEquals(min, pick(time(Calendar.MARCH, 10, 5), min, 1))
        // Within the minimum's hour, an earlier minute is refused too
        val quarterPast = time(Calendar.MARCH, 10, 8, 15).timeInMillis
        // 08:05 is ten minutes before the 08:15 minimum, so the minimum is returned.
        assertEquals(quarterPast, pick(time(Calendar.MARCH, 10, 10), quarterPast, 8, 5))
    }

    @Test
    fun timeAfterMinimumIsReturned() {
        val min = time(Calendar.MARCH, 10, 2).timeInMillis
        assertEquals(time(Calendar.MARCH, 10, 15).timeInMillis, pick(time(Calendar.MARCH, 10, 5), min, 15))
    }

    @Test
    fun earlierHourOnSameDayOfAnotherMonthIsReturned() {
        // The minimum's hour is 10 at GMT+5 and 5 at UTC; 3 is earlier in both
        val min = time(Calendar.MARCH, 10, 10).timeInMillis
        assertEquals(time(Calendar.APRIL, 10, 3).timeInMillis, pick(time(Calendar.APRIL, 10, 12), min, 3))
    }
}
