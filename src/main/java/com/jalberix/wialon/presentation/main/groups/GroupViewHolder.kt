/*
 * Row for a unit group in an expandable list. Binding copies the group's name, unit count, icon
 * and flags into the holder, and the expansion state sets the arrow icon and title colour. The
 * stored ids and flags are read later by the more button, which opens an actions menu built from
 * them and passes the chosen item, with those ids, to the click listener.
 */
package com.jalberix.wialon.presentation.main.groups

import com.jalberix.wialon.R
import com.jalberix.wialon.databinding.ItemGroupBinding
import com.jalberix.wialon.presentation.model.GroupModel
import com.jalberix.wialon.presentation.model.UnitModel
import com.jalberix.wialon.presentation.support.getColor
import com.jalberix.wialon.presentation.support.toStringWithLocale
import com.jalberix.wialon.presentation.support.common.showUnitGroupActions
import com.jalberix.wialon.presentation.support.grouprecyclerview.ComposeParentViewHolder
import kotlinx.android.extensions.LayoutContainer

class GroupViewHolder(val itemBinding: ItemGroupBinding,
                      private val groupsPresenter: GroupsContract.Presenter,
                      private val onMenuItemClickListener: GroupsAdapter.OnClickListener)
    : ComposeParentViewHolder<GroupModel, UnitModel>(itemBinding.root),
    LayoutContainer {

    /**
     * Copied from the bound group on every bind, so a recycled holder never keeps another group's
     * values.
     */
    private var showCommands = false
    private var showCreateReport = false
    var groupId: Long? = null
    var unitIds: List<Long> = ArrayList()

    init {
        itemBinding.moreButton.setOnClickListener {
            onActionsButtonClick()
        }
    }

    override fun bind(parent: GroupModel, position: Int) {
        unitIds = parent.unitIds
        groupId = parent.id
        showCommands = parent.hasCommands
        showCreateReport = parent.hasReportTemplates
        itemBinding.dateTextView.text = parent.name
        itemBinding.unitsAmountTextView.text = String.format(containerView.context.getString(R.string.units_in_group),
                parent.unitIds.size.toStringWithLocale())
        itemBinding.unitIconImageView.setIconUrl(parent.iconUrl)
        // A group with no units is always drawn collapsed, whatever its stored expansion state.
        if (unitIds.isNotEmpty()) {
            onExpansionToggled(isExpanded)
        } else {
            onExpansionToggled(false)
        }
    }

    override fun onExpansionToggled(isExpanded: Boolean, isFromUserTap: Boolean) {
        val context = itemView.context

        // Expanded rows get the primary-colour arrow and title; collapsed rows go back to the
        // default text colour.
        if (isExpanded) {
            itemBinding.arrowImageView.setImageResource(R.drawable.arrow_expanded_color_primary)
            itemBinding.dateTextView.setTextColor(getColor(context, R.color.colorPrimary))
        } else {
            itemBinding.arrowImageView.setImageResource(R.drawable.arrow_collapsed)
            itemBinding.dateTextView.setTextColor(getColor(context, R.color.text_default))
        }
    }

    private fun onActionsButtonClick() {
        // Commands and reports need at least one unit, and reports are also hidden while the
        // presenter says one is executing.
        itemBinding.moreButton.showUnitGroupActions(
            showCommands && unitIds.isNotEmpty(),
            unitIds.isNotEmpty(),
            showCreateReport && unitIds.isNotEmpty() && !groupsPresenter.isReportExecuting()
        ) {
            onMenuItemClickListener.onMenuItemClick(it, unitIds, groupId)
            true
        }
    }
}
