/*
 * Orders unit events by start time in milliseconds, with null events or null start times sorting
 * first.
 */
package com.jalberix.wialon.data.repository.history

import com.jalberix.wialon.domain.entities.UnitEvent

class UnitEventFromTimeComparator : Comparator<UnitEvent?> {

    override fun compare(o1: UnitEvent?, o2: UnitEvent?): Int
            = compareValues(o1?.from?.timeMs, o2?.from?.timeMs)
}
