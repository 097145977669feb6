/*
 * Stored form of an info section item's position and visibility, converted field by field to and
 * from InfoSectionItem.
 */
package com.jalberix.wialon.data.model

import com.jalberix.wialon.domain.entities.InfoSectionItem

data class InfoSectionItemData(val id: Int, val position: Int, val isVisible: Boolean)

fun InfoSectionItemData.toDomainModel() = InfoSectionItem(id, position, isVisible)

fun InfoSectionItem.toDataModel() = InfoSectionItemData(id, position, isVisible)
