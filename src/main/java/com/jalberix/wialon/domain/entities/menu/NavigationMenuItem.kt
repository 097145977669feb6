package com.jalberix.wialon.domain.entities.menu

/**
 * A navigation menu entry as the user arranged it; id is one of NavigationMenuItemModel's ids.
 */
data class NavigationMenuItem(val id: Int, val position: Int, val isVisible: Boolean)
