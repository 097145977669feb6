package com.jalberix.wialon.presentation.main.units

import android.os.Bundle
import com.hannesdorfmann.mosby3.mvp.viewstate.RestorableViewState

/**
 * The unit screen's view state. It holds nothing: the screen reloads the saved tab and the unit,
 * and a restored state only tells it that it was restored.
 */
class UnitState : RestorableViewState<UnitContract.ContractView> {

    /**
     * Nothing to apply; the screen loads the tab and the unit itself.
     */
    override fun apply(view: UnitContract.ContractView, retained: Boolean) = Unit

    override fun saveInstanceState(out: Bundle) = Unit

    /**
     * Returns itself even for a null bundle, so a restore always succeeds.
     */
    override fun restoreInstanceState(bundle: Bundle?) = this
}
