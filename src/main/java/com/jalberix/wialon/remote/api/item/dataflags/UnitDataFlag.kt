package com.jalberix.wialon.remote.api.item.dataflags

/**
 * Unit data flags. SENSORS has the same bit as ResourcesFlag.SENSORS, which unit searches use.
 */
enum class UnitDataFlag(val value: Long) {
    /**
     * Each value is a single bit, so several flags combine with or into one mask.
     */
    RESTRICTED(0x00000100L),
    COMMANDS(0x00000200L),
    LAST_MESSAGE(0x00000400L),
    SENSORS(0x00001000L),
    COUNTERS(0x00002000L),
    MESSAGE_PARAMS(0x00100000L),
    CONNECTION_STATUS(0x00200000L),
    PROFILE(0x00800000L);
}
