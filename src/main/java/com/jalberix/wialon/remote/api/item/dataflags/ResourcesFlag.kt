/*
 * Bit masks for resource items, stored as Long so they can be OR-ed into one value, as
 * RESOURCE_UPDATE_DATA_FLAGS does with REPORT_TEMPLATES and DRIVERS.
 */
package com.jalberix.wialon.remote.api.item.dataflags

enum class ResourcesFlag(val value: Long) {
    BASE(0x00000001L),
    CUSTOM_PROPERTIES(0x00000002L),
    BILLING_PROPERTIES(0x00000004L),
    CUSTOM_FIELDS(0x00000008L),
    MESSAGES(0x00000020L),
    GUID(0x00000040L),
    ADMIN_FIELDS(0x00000080L),
    DRIVERS(0x00000100L),
    JOBS(0x00000200L),
    NOTIFICATIONS(0x00000400L),
    POIS(0x00000800L),
    GEOFENCES(0x00001000L),
    GEOFENCES_GROUPS(0x00100000L),
    REPORT_TEMPLATES(0x00002000L),
    SENSORS(0x00001000L);
}
