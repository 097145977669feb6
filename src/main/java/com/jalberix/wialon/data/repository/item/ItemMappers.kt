package com.jalberix.wialon.data.repository.item

import com.jalberix.wialon.data.mapper.toDomain
import com.jalberix.wialon.data.model.GroupData
import com.jalberix.wialon.data.model.ResourceData
import com.jalberix.wialon.data.model.item.ParameterData
import com.jalberix.wialon.data.model.item.UnitData
import com.jalberix.wialon.data.utils.ServerTime
import com.jalberix.wialon.domain.entities.AppUnit
import com.jalberix.wialon.domain.entities.Group
import com.jalberix.wialon.domain.entities.Parameter
import com.jalberix.wialon.domain.entities.Resource
import com.jalberix.wialon.domain.entities.SimpleUnit

// The list mappers of ItemDataRepository. Image URLs take the session id, as in toDomain.

fun toSimpleUnitList(units: List<UnitData>, sid: String): List<SimpleUnit> =
    units.map { SimpleUnit(it.id, it.name ?: "", it.iconUrl?.let { url -> "$url?sid=$sid" }) }

/** Units without their drivers. */
fun toAppUnitList(
    units: List<UnitData>,
    sid: String,
    measureUser: Int,
    serverTime: ServerTime,
    showDirection: Boolean,
    parametersAvailable: Boolean
): List<AppUnit> =
    units.map { toDomain(it, sid, measureUser, serverTime, showDirection, parametersAvailable, emptyList()) }

fun toGroupList(groups: List<GroupData>, sid: String): List<Group> = groups.map { it.toDomain(sid) }

/**
 * Only the id reaches Resource; userAcl, measureUnits and drivers, which initSession reads from
 * ResourceData, are not carried over.
 */
fun List<ResourceData>.toResourcesList(): List<Resource> = map { Resource(it.id) }

fun List<ParameterData>.toDomainParameters(): List<Parameter> = map { Parameter(it.name, it.value, it.time) }
