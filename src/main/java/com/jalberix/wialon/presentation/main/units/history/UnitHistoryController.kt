/*
 * Lists one unit's events in a RecyclerView and forwards taps to the parent controller. Each
 * activation or unit change runs load. load cancels any earlier load in the controller's
 * main-thread scope, reads the settings and the events on the IO dispatcher, then fills the
 * adapter and the empty hint. The adapter holds the events, the server time zone used to format
 * them and the selected row. setEvents clears the selection, and so do the reset and remove calls.
 * The scope lives as long as the controller, not its view, and is cancelled in onDestroy.
 */
package com.jalberix.wialon.presentation.main.units.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.jalberix.wialon.R
import com.jalberix.wialon.data.model.TriggerType
import com.jalberix.wialon.di.component.historyRepository
import com.jalberix.wialon.domain.entities.UnitEvent
import com.jalberix.wialon.presentation.BaseMvpView
import com.jalberix.wialon.presentation.MainActivity
import com.jalberix.wialon.presentation.main.units.UnitChangeable
import com.jalberix.wialon.presentation.map.base.entities.EventType
import com.jalberix.wialon.presentation.support.TimeUtils
import com.jalberix.wialon.presentation.support.setVisible
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The History page of the unit screen: the unit's events of the day by start time (with its
 * notifications when the settings say so), loaded each time the page becomes current. Tapping one shows it on the screen's map (the parent controller,
 * a HistoryListener).
 */
class UnitHistoryController(args: Bundle) : Controller(args), BaseMvpView, UnitChangeable {

    /**
     * Taps are dropped when the parent controller does not implement this.
     */
    interface HistoryListener {
        fun showEventOnMap(event: UnitEvent)
        fun showSpeedingEventOnMap(event: UnitEvent?, parentTrip: UnitEvent?)
    }

    constructor(unitId: Long, unitName: String?) : this(Bundle().apply {
        putLong("UnitId", unitId)
        putString("UnitName", unitName)
    })

    /**
     * SupervisorJob keeps the scope usable after a failed or cancelled load, so later loads can
     * still start.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val adapter = EventsAdapter()
    private var noEventsHint: View? = null
    /**
     * Remembered so that changeUnit reloads only while the page is current.
     */
    private var isActive = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.controller_unit_history, container, false)
        view.requireViewById<RecyclerView>(R.id.historyList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@UnitHistoryController.adapter
        }
        // The hint may be missing from the layout; then it is skipped.
        noEventsHint = view.findViewById(R.id.noEventsHint)
        return view
    }

    override fun onDestroyView(view: View) {
        noEventsHint = null
        super.onDestroyView(view)
    }

    /**
     * Cancelled with the controller rather than the view, so a load that spans a view rebuild
     * still fills the adapter.
     */
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun update(isActive: Boolean) {
        this.isActive = isActive
        // Going inactive keeps the shown events; nothing is cleared or cancelled.
        if (isActive) load()
    }

    private fun load() {
        val component = (activity as? MainActivity)?.component ?: return
        val unitId = args.getLong("UnitId")
        // Cancels a load still running, so an older answer for a previous unit cannot overwrite
        // the new one.
        scope.coroutineContext.cancelChildren()
        scope.launch {
            // Any failure in the settings or the repository gives null, and the shown list stays
            // as it was.
            val events = runCatching {
                withContext(Dispatchers.IO) {
                    val settings = component.app.settingsRepository.loadSettings()
                    component.historyRepository().getTodayEvents(unitId, settings.isShowNotificationEventsInHistory)
                }
            }.getOrNull() ?: return@launch
            // The zone is set before the events so that the rebind formats times in it.
            adapter.timeZone = component.app.sessionLocal.serverTimeWithZone.timeZoneOrDefault
            adapter.setEvents(events)
            noEventsHint?.let { setVisible(events.isEmpty(), it) }
        }
    }

    override fun resetSelection() = adapter.select(RecyclerView.NO_POSITION)

    override fun removeSelection() = adapter.select(RecyclerView.NO_POSITION)

    override fun changeUnit(unitId: Long, unitName: String?) {
        args.putLong("UnitId", unitId)
        args.putString("UnitName", unitName)
        // The old unit's events are cleared at once, even while inactive, so they never appear
        // under the new unit.
        adapter.setEvents(emptyList())
        if (isActive) load()
    }

    private fun onEventClick(event: UnitEvent) {
        val listener = parentController as? HistoryListener ?: return
        if (event.type == EventType.SPEEDING.value) {
            // A speeding is shown with the trip it happened in
            val start = event.from?.timeSec ?: 0
            // A missing start counts as 0, and a trip with no end runs to Long.MAX_VALUE. A
            // speeding at 3600 s matches a trip from 3000 to 4000 s. The first matching trip in
            // list order is used, and null is passed when none matches.
            val trip = adapter.events.firstOrNull {
                it.type == EventType.TRIP.value && start in (it.from?.timeSec ?: 0)..(it.to?.timeSec ?: Long.MAX_VALUE)
            }
            listener.showSpeedingEventOnMap(event, trip)
        } else {
            listener.showEventOnMap(event)
        }
    }

    private inner class EventsAdapter : RecyclerView.Adapter<EventViewHolder>() {

        /**
         * Read by onEventClick to find a speeding's trip.
         */
        var events: List<UnitEvent> = emptyList()
            private set
        var timeZone: TimeZone = TimeZone.getDefault()
        /**
         * An index into events, or NO_POSITION when no row is selected.
         */
        private var selected = RecyclerView.NO_POSITION

        fun setEvents(events: List<UnitEvent>) {
            this.events = events
            selected = RecyclerView.NO_POSITION
            notifyDataSetChanged()
        }

        fun select(position: Int) {
            selected = position
            // A full rebind redraws every row's icon and selected state.
            notifyDataSetChanged()
        }

        override fun getItemCount() = events.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EventViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_unit_event, parent, false)
        )

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            val event = events[position]
            val isSelected = position == selected
            val type = EventType.fromInt(event.type)
            val trigger = TriggerType.entries.firstOrNull { it.value == event.triggerType }
            // A registered event takes its trigger's icon in both states. Other types switch to
            // the active icon when selected. An unknown type or trigger gives 0, which clears the
            // image.
            val icon = when {
                type == EventType.REGISTERED_EVENT -> trigger?.toIconRes(isSelected) ?: 0
                isSelected -> type?.toActiveIconRes() ?: 0
                else -> type?.toIconRes() ?: 0
            }
            holder.icon.setImageResource(icon)
            // The trigger's own title is used only for a registered event with a known trigger.
            holder.title.setText(if (type == EventType.REGISTERED_EVENT && trigger != null) trigger.toStringRes() else type.toStringRes())
            val context = holder.itemView.context
            // Missing ends are dropped: an event with only a start shows one time, and an event
            // with neither shows empty text.
            holder.time.text = listOfNotNull(event.from, event.to)
                .joinToString(" – ") { TimeUtils.timeFormat(context, it.timeMs, timeZone) }
            holder.itemView.isSelected = isSelected
            holder.itemView.setOnClickListener {
                // bindingAdapterPosition is read at click time, because the row may have moved
                // since it was bound.
                select(holder.bindingAdapterPosition)
                onEventClick(event)
            }
        }
    }

    private class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.requireViewById(R.id.eventIcon)
        val title: TextView = view.requireViewById(R.id.eventTitle)
        val time: TextView = view.requireViewById(R.id.eventTime)
    }
}

/**
 * Every type not listed, null included, gets the registered event title.
 */
private fun EventType?.toStringRes(): Int = when (this) {
    EventType.TRIP -> R.string.details_event_trip
    EventType.PARKING -> R.string.details_event_parking
    EventType.FUELING -> R.string.details_event_fueling
    EventType.THEFT -> R.string.details_event_theft
    EventType.IGNITION -> R.string.details_event_ignition
    EventType.SPEEDING -> R.string.details_event_speeding
    EventType.NOTIFICATION -> R.string.details_event_notification
    EventType.TOTAL, EventType.TOTAL_REGISTERED_EVENT -> R.string.details_event_total
    else -> R.string.details_event_registered
}
