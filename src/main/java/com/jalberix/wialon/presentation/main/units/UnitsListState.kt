/*
 * Keeps the list last given by setUnits and hands it to the view whenever Mosby applies this
 * state, so a rebuilt screen shows units before the next load. The list is written to and read
 * from the bundle as parcelables.
 */
package com.jalberix.wialon.presentation.main.units

import android.os.Bundle
import com.hannesdorfmann.mosby3.mvp.viewstate.RestorableViewState
import com.jalberix.wialon.presentation.model.UnitModel

/**
 * The first units of the list, shown again at once when the view is rebuilt or restored.
 */
class UnitsListState : RestorableViewState<UnitsListContract.ContractView> {

    private var units = ArrayList<UnitModel>()

    fun setUnits(units: ArrayList<UnitModel>) {
        this.units = units
    }

    override fun apply(view: UnitsListContract.ContractView, retained: Boolean) {
        if (units.isNotEmpty()) view.onUnitsLoaded(units)
    }

    override fun saveInstanceState(out: Bundle) {
        out.putParcelableArrayList(KEY_UNITS, units)
    }

    @Suppress("DEPRECATION")
    override fun restoreInstanceState(bundle: Bundle?): UnitsListState? {
        // With no bundle, or no list in it, the restore gives null instead of an empty state.
        units = bundle?.getParcelableArrayList(KEY_UNITS) ?: return null
        return this
    }

    private companion object {
        const val KEY_UNITS = "UnitsListState.units"
    }
}
