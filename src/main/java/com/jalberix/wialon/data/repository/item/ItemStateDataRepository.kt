/*
 * listenEvents starts or stops a repeating PeriodicWorker job. Each run reads the session item ids
 * and fetches events and states in one remote call. It then stores the poll's server time, applies
 * the changes to ItemLocal, and only after that notifies observers.
 */
package com.jalberix.wialon.data.repository.item

import com.jalberix.wialon.data.repository.application.AppSettingsLocal
import com.jalberix.wialon.data.repository.session.SessionLocal
import com.jalberix.wialon.data.updater.PeriodicWorker
import com.jalberix.wialon.data.wialon.ItemType
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.repository.ItemStateRepository

/**
 * While listening, polls the server's events for the session items: changed and deleted units and
 * groups and the units' live states go into ItemLocal, and UNIT_UPDATE is sent when any came.
 */
class ItemStateDataRepository(
    private val worker: PeriodicWorker,
    private val sessionLocal: SessionLocal,
    private val appSettingsLocal: AppSettingsLocal,
    private val itemLocal: ItemLocal,
    private val itemRemote: ItemRemote,
    private val eventObservable: EventObservable
) : ItemStateRepository {

    override fun listenEvents(isListen: Boolean) {
        if (isListen) worker.startRepeatingJob(UPDATE_INTERVAL_MS) { loadEvents() } else worker.stopJob()
    }

    private fun loadEvents() {
        // Which ids are polled depends on the units monitoring mode stored in app settings.
        val sessionIds = sessionLocal.getAllSessionIds(appSettingsLocal.isUnitsMonitoringMode())
        val (events, states) = itemRemote.loadNewAvlEvents(sessionIds, sessionLocal.sid)
        sessionLocal.setServerTime(events.serverTime)

        itemLocal.updateUnitsFields(events.units)
        itemLocal.updateGroupsFields(events.groups)
        // Deletions are applied as removals with nothing added; a kind absent from the map removes
        // nothing.
        itemLocal.updateSessionUnits(emptyList(), events.deletedItems[ItemType.AVL_UNIT].orEmpty())
        itemLocal.updateSessionGroups(emptyList(), events.deletedItems[ItemType.AVL_UNIT_GROUP].orEmpty())
        itemLocal.updateUnitStates(states.unitStates)

        // A deletedItems map with any key counts as a change, even if its lists are empty.
        if (events.units.isNotEmpty() || events.groups.isNotEmpty() || events.deletedItems.isNotEmpty() ||
            states.unitStates.isNotEmpty()
        ) {
            eventObservable.notify(Event.UNIT_UPDATE)
        }
    }

    companion object {
        /**
         * Ten seconds between polls.
         */
        const val UPDATE_INTERVAL_MS = 10000L
    }
}
