/*
 * Builds the report screen and keeps its interval. onCreateView gets the presenter, reads the
 * optional ids back from args, and launches two coroutines: one sets the title and fills the
 * template spinner, the other restores the interval into timeFrom and timeTo and draws it. The
 * From and To buttons open a DateTimePickerDialog that reports back through dateTimeChanged, which
 * replaces one bound, saves both through the presenter and redraws the buttons. All times are
 * epoch millis shown in the presenter's time zone.
 */
package com.jalberix.wialon.presentation.reports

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
import com.jalberix.wialon.di.component.reportPresenter
import com.jalberix.wialon.presentation.support.TimeUtils
import com.jalberix.wialon.presentation.support.setVisible
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The report screen of a unit or a group (itemIds: unit id, group id; one of them null): the
 * account's templates for it and the interval, picked with DateTimePickerDialog and kept for the
 * next report. Reports are not executed here: the remote layer has no call that runs one.
 */
class ReportController(args: Bundle) : Controller(args), DateTimePickerDialog.OnDateTimeChanged {

    /**
     * A null id is not put, so args holds only the ids given; for example listOf(null, 7L) stores
     * just the group id.
     */
    constructor(itemIds: List<Long?>) : this(Bundle().apply {
        itemIds.getOrNull(0)?.let { putLong(ARG_UNIT_ID, it) }
        itemIds.getOrNull(1)?.let { putLong(ARG_GROUP_ID, it) }
    })

    /**
     * SupervisorJob keeps one failed launch from cancelling the other; the scope lives until
     * onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var presenter: ReportPresenter
    /**
     * Epoch millis; both stay 0 until the interval is restored.
     */
    private var timeFrom = 0L
    private var timeTo = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_report, container, false)
        presenter = App[activity!!].component.reportPresenter()
        // containsKey separates an absent id from a stored 0, because getLong returns 0 for a
        // missing key.
        val unitId = if (args.containsKey(ARG_UNIT_ID)) args.getLong(ARG_UNIT_ID) else null
        val groupId = if (args.containsKey(ARG_GROUP_ID)) args.getLong(ARG_GROUP_ID) else null
        val toolbar = view.requireViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.unit_action_report)
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { router.popController(this@ReportController) }
        }
        scope.launch {
            // A failed load or an unknown item keeps the static title set above.
            runCatching { presenter.loadItemName(unitId, groupId) }.getOrNull()?.let { toolbar.title = it }
            // Without a unit id the item is treated as a group.
            val type = if (unitId != null) "avl_unit" else "avl_unit_group"
            // A failed load leaves an empty spinner and shows the no-templates hint.
            val templates = runCatching { presenter.loadTemplates(type) }.getOrDefault(emptyList())
            view.requireViewById<Spinner>(R.id.templatesSpinner).adapter =
                ArrayAdapter(view.context, android.R.layout.simple_spinner_item, templates.map { it.name ?: "" })
            setVisible(templates.isEmpty(), view.requireViewById<View>(R.id.noTemplates))
        }
        scope.launch {
            // The saved pair, or today from midnight until now, is stored before the buttons are
            // drawn.
            presenter.loadInterval().let { (from, to) ->
                timeFrom = from
                timeTo = to
            }
            showInterval()
        }
        view.requireViewById<Button>(R.id.fromButton).setOnClickListener { showPicker(true) }
        view.requireViewById<Button>(R.id.toButton).setOnClickListener { showPicker(false) }
        return view
    }

    /** The start may not pass the end, nor the end precede the start. */
    private fun showPicker(isFrom: Boolean) {
        // The dialog changes the Calendar it gets, so it gets its own
        val dateTime = Calendar.getInstance(presenter.timeZone()).apply { timeInMillis = if (isFrom) timeFrom else timeTo }
        // The from picker gets timeTo as its only limit and the to picker gets timeFrom, so each
        // bound is held by the other.
        val dialog = if (isFrom) DateTimePickerDialog(dateTime, true, null, timeTo, this)
        else DateTimePickerDialog(dateTime, false, timeFrom, null, this)
        // FadeChangeHandler(false) keeps this view under the dialog; this controller is passed as
        // the listener.
        router.pushController(
            RouterTransaction.with(dialog).pushChangeHandler(FadeChangeHandler(false)).popChangeHandler(FadeChangeHandler())
        )
    }

    override fun dateTimeChanged(isFrom: Boolean, dateTime: Long) {
        // Only the changed bound is replaced, and the pair is saved whole.
        if (isFrom) timeFrom = dateTime else timeTo = dateTime
        presenter.saveInterval(timeFrom, timeTo)
        showInterval()
    }

    private fun showInterval() {
        // Does nothing once the view is gone, for example when the restore finishes after the view
        // was destroyed.
        val view = view ?: return
        view.requireViewById<Button>(R.id.fromButton).text = format(timeFrom)
        view.requireViewById<Button>(R.id.toButton).text = format(timeTo)
    }

    /**
     * Date, then time, both in the presenter's zone; the time follows the device's 12/24-hour
     * setting.
     */
    private fun format(time: Long) = with(presenter.timeZone()) {
        TimeUtils.dateFormat(activity!!, time, this) + " " + TimeUtils.timeFormat(activity!!, time, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends both loads, which otherwise run on across view detach.
        scope.cancel()
    }

    companion object {
        private const val ARG_UNIT_ID = "unit_id"
        private const val ARG_GROUP_ID = "group_id"
    }
}
