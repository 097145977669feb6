package com.jalberix.wialon.remote.api.item.dataflags

/**
 * Data flags common to every item type; the bits match ResourcesFlag's common ones.
 */
enum class DataFlag(val value: Long) {
    BASE(0x00000001L),
    CUSTOM_PROPERTIES(0x00000002L),
    BILLING_PROPERTIES(0x00000004L),
    CUSTOM_FIELDS(0x00000008L),
    IMAGE(0x00000010L),
    MESSAGES(0x00000020L),
    GUID(0x00000040L),
    ADMIN_FIELDS(0x00000080L),
    /**
     * -1 sets every bit of the Long, so this one value asks for all flags at once.
     */
    ALL_FIELDS(-1L);
}
