package com.jalberix.wialon.data.wialon

// Access-level bits of an item, as in "uacl".
enum class AccessFlag(val value: Long) {
    /**
     * Bits are combined with or. For example, 0x5 grants VIEW and EDIT_SUB_ITEMS but not
     * VIEW_PROPERTIES.
     */
    VIEW(0x1),
    VIEW_PROPERTIES(0x2),
    EDIT_SUB_ITEMS(0x4)
}
