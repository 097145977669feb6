/*
 * Conductor screen for picking a video unit and a time interval. Units load off the main thread
 * into a spinner, and the interval starts as today up to now in the server's time zone. The date
 * and time buttons push picker controllers with a fade. The pickers call back through dateChanged
 * and timeChanged, which update timeFrom and timeTo and redraw the three button labels. All times
 * are epoch milliseconds, shown in the session's server time zone.
 */
package com.jalberix.wialon.presentation.video.unitvideo.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.jalberix.wialon.App
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.support.TimeUtils
import com.jalberix.wialon.presentation.support.setVisible
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The VIDEO item's screen: the units with video, the day picked with DatePickerDialog (not after
 * today) and the interval on it picked with TimePickerDialog, today from midnight until now at
 * first. Playing the recordings needs the video service, which this program has no client for, so
 * the screen stops at the interval.
 */
class UnitVideoPlaybackController : Controller(), DatePickerDialog.OnDateChanged, TimePickerDialog.OnTimeChanged {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Looked up from the activity on every use, so it must only be read while the controller is
     * attached.
     */
    private val component get() = App[activity!!].component
    /**
     * A timeTo of 0 means no interval has been set yet. onCreateView fills the interval only once,
     * so a rebuilt view keeps the interval already picked.
     */
    private var timeFrom = 0L
    private var timeTo = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_video_playback, container, false)
        view.requireViewById<Toolbar>(R.id.toolbar).setTitle(R.string.video)
        scope.launch {
            // A failed load looks the same as a server with no video units: an empty spinner and
            // the no-units note.
            val units = withContext(Dispatchers.IO) { runCatching { component.itemRepository.searchVideoUnits() }.getOrDefault(emptyList()) }
            view.requireViewById<Spinner>(R.id.unitsSpinner).adapter =
                ArrayAdapter(view.context, android.R.layout.simple_spinner_item, units.map { it.name })
            setVisible(units.isEmpty(), view.requireViewById<View>(R.id.noUnits))
        }
        if (timeTo == 0L) TimeUtils.todayUntilNow(timeZone()).let { (from, to) ->
            timeFrom = from
            timeTo = to
        }
        view.requireViewById<Button>(R.id.dateButton).setOnClickListener {
            show(DatePickerDialog(calendar(timeFrom), System.currentTimeMillis(), this))
        }
        view.requireViewById<Button>(R.id.fromButton).setOnClickListener {
            show(TimePickerDialog(calendar(timeFrom), true, null, timeTo, this))
        }
        view.requireViewById<Button>(R.id.toButton).setOnClickListener {
            show(TimePickerDialog(calendar(timeTo), false, timeFrom, null, this))
        }
        showInterval(view)
        return view
    }

    private fun timeZone() = component.sessionRepository.getServerTimeWithZone().timeZoneOrDefault

    /** The dialogs change the Calendar they get, so each gets its own. */
    private fun calendar(time: Long) = Calendar.getInstance(timeZone()).apply { timeInMillis = time }

    private fun show(dialog: Controller) = router.pushController(
        RouterTransaction.with(dialog).pushChangeHandler(FadeChangeHandler(false)).popChangeHandler(FadeChangeHandler())
    )

    /** The interval moves to the picked day with its times kept. */
    override fun dateChanged(dateTime: Long) {
        // timeTo moves by the same amount as timeFrom, so the interval keeps its length. For
        // example, 09:00–17:00 on one day with a dateTime of 09:00 the next day becomes
        // 09:00–17:00 on that next day. This line must run before timeFrom is overwritten, because
        // the delta needs the old timeFrom.
        timeTo += dateTime - timeFrom
        timeFrom = dateTime
        // view is null while the controller is detached. The new interval then appears through
        // onCreateView's showInterval when the view is rebuilt.
        view?.let { showInterval(it) }
    }

    override fun timeChanged(isFrom: Boolean, dateTime: Long) {
        if (isFrom) timeFrom = dateTime else timeTo = dateTime
        view?.let { showInterval(it) }
    }

    private fun showInterval(view: View) {
        // Reads the zone once and uses it for all three labels.
        val timeZone = timeZone()
        view.requireViewById<Button>(R.id.dateButton).text = TimeUtils.dateFormat(view.context, timeFrom, timeZone)
        view.requireViewById<Button>(R.id.fromButton).text = TimeUtils.timeFormat(view.context, timeFrom, timeZone)
        view.requireViewById<Button>(R.id.toButton).text = TimeUtils.timeFormat(view.context, timeTo, timeZone)
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
