package com.jalberix.wialon.presentation.main.units

/**
 * A page of the unit screen that follows the shown unit and its selected event.
 */
interface UnitChangeable {
    /** Drops the selection, the unit is shown on the map again. */
    fun resetSelection()

    /** Drops the selection when the page is left. */
    fun removeSelection()

    /**
     * Points the page at another unit by rewriting its args.
     */
    fun changeUnit(unitId: Long, unitName: String?)
}
