package com.jalberix.wialon.data.wialon

/**
 * Server item types; value is the type name the server uses (also an item's "cls").
 */
enum class ItemType(val value: String) {
    AVL_UNIT("avl_unit"),
    AVL_UNIT_GROUP("avl_unit_group"),
    AVL_RESOURCE("avl_resource");

    companion object {
        /**
         * Returns null for null or for an unknown name, instead of throwing as valueOf would.
         */
        fun fromValue(value: String?): ItemType? = values().firstOrNull { it.value == value }
    }
}
