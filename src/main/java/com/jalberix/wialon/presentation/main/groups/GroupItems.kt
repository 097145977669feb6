package com.jalberix.wialon.presentation.main.groups

import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.UnitState
import com.jalberix.wialon.presentation.mapper.groupNaturalOrderSort
import com.jalberix.wialon.presentation.mapper.unitNaturalOrderSort
import com.jalberix.wialon.presentation.model.GroupModel
import com.jalberix.wialon.presentation.model.UnitModel

/**
 * The rows of the groups list: the groups in natural order, each with its units in natural order.
 */
fun groupItems(groupedUnits: Map<Group, Map<AppUnit, UnitState>>): List<GroupModel> =
    groupedUnits.map { (group, units) ->
        GroupModel(
            group.id, group.name, group.iconUrl, group.unitIds, group.hasCommands, group.hasReportTemplates,
            units.map { (unit, state) -> UnitModel(unit, state) }.unitNaturalOrderSort()
        )
    }.groupNaturalOrderSort()
