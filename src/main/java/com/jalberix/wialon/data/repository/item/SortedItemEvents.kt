package com.jalberix.wialon.data.repository.item

import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.wialon.ItemType

/**
 * The events of one poll, sorted by kind: changed units (only the changed fields are set),
 * changed groups and ids of deleted items. serverTime is the poll's server time in seconds.
 */
data class SortedItemEvents(
    val serverTime: Long,
    val units: List<UnitData>,
    val groups: List<GroupData>,
    val deletedItems: Map<ItemType, List<Long>>
)
