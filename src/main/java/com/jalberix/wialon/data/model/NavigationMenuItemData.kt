/*
 * Stored form of a navigation menu item's position and visibility, converted field by field to and
 * from NavigationMenuItem.
 */
package com.jalberix.wialon.data.model

import com.jalberix.wialon.domain.entities.menu.NavigationMenuItem

data class NavigationMenuItemData(val id: Int, val position: Int, val isVisible: Boolean)

fun NavigationMenuItemData.toDomainModel() = NavigationMenuItem(id, position, isVisible)

fun NavigationMenuItem.toDataModel() = NavigationMenuItemData(id, position, isVisible)
