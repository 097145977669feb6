package com.jalberix.wialon.presentation.unitedit

import com.jalberix.wialon.data.repository.item.ItemRemote
import com.jalberix.wialon.domain.event.Event
import com.jalberix.wialon.domain.event.EventObservable
import com.jalberix.wialon.domain.repository.ItemRepository
import com.jalberix.wialon.domain.repository.SessionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves a unit's name, icon and icon rotation (its "img_rot" custom property) through the item
 * repository; the lists reload on the UNIT_UPDATE sent after it.
 */
class UnitEditPresenter(
    private val itemRepository: ItemRepository,
    private val itemRemote: ItemRemote,
    private val sessionRepository: SessionRepository,
    private val eventObservable: EventObservable
) {

    /** The names of the unit icon library's images. */
    suspend fun loadIcons(): List<String> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; failures reach the caller.
        itemRemote.loadUnitImageDefaultLibrary(sessionRepository.getSid())
    }

    /** Null values are left as they are. */
    suspend fun save(unitId: Long, name: String?, icon: String?, isIconRotated: Boolean?) {
        // The event is sent only after the update returns without throwing.
        withContext(Dispatchers.IO) { itemRepository.updateUnitProperties(unitId, name, icon, isIconRotated) }
        // Sent after leaving the IO context, on the caller's dispatcher.
        eventObservable.notify(Event.UNIT_UPDATE)
    }
}
