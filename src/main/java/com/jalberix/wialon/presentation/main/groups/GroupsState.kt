package com.jalberix.wialon.presentation.main.groups

import com.hannesdorfmann.mosby3.mvp.viewstate.ViewState

/**
 * The view state of the groups list: it keeps nothing, since the adapter outlives the view and the
 * list is loaded again when the view comes back.
 */
class GroupsState : ViewState<GroupsContract.ContractView> {

    /**
     * Restores nothing, whether or not the instance was retained.
     */
    override fun apply(view: GroupsContract.ContractView, retained: Boolean) {}
}
