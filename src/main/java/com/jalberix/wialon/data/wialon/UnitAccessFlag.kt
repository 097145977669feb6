package com.jalberix.wialon.data.wialon

// Unit-only access-level bits, above the common ones of AccessFlag.
enum class UnitAccessFlag(val value: Long) {
    /**
     * These bits sit in the same access value, so 0x300000 grants connectivity view and command
     * execution.
     */
    VIEW_CONNECTIVITY_SETTINGS(0x100000),
    EXECUTE_COMMANDS(0x200000),
    VIEW_CMD(0x400000),
    EDIT_CMD(0x800000)
}
