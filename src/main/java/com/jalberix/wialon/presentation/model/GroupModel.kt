package com.jalberix.wialon.presentation.model

import com.jalberix.wialon.presentation.support.grouprecyclerview.Parent

/**
 * A group row and its units. Equality is by id, so a group keeps its expanded state when the list
 * is refreshed with new unit data.
 */
class GroupModel(
    val id: Long,
    val name: String,
    val iconUrl: String? = null,
    val unitIds: List<Long> = emptyList(),
    val hasCommands: Boolean = false,
    val hasReportTemplates: Boolean = false,
    val units: List<UnitModel> = emptyList()
) : Parent<UnitModel> {

    override val childList: List<UnitModel> get() = units

    /**
     * Every group starts collapsed.
     */
    override val isDefaultExpanded: Boolean get() = false

    /**
     * Only id counts. Groups with different units, names or flags compare equal.
     */
    override fun equals(other: Any?): Boolean = other is GroupModel && other.id == id

    /**
     * Hashes the id alone, to match equals.
     */
    override fun hashCode(): Int = id.hashCode()

    companion object {
        /** The placeholder row that carries the promo card; it needs a child to be shown as a parent. */
        fun mockEmptyGroup() = GroupModel(-1, "", units = listOf(UnitModel(id = -1, uid = "", name = "")))
    }
}
