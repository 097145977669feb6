package com.jalberix.wialon.presentation.main.visibility

import com.jalberix.wialon.presentation.model.ItemModel

/**
 * One row of the monitoring list editor: a unit or a group of the account.
 */
data class ContentVisibilityItem(val item: ItemModel) {
    /**
     * id and name are read from the wrapped model on every access.
     */
    val id: Long get() = item.id
    val name: String get() = item.name
}
