/*
 * Single-bit masks for user data, meant to be OR-ed into a request.
 */
package com.jalberix.wialon.remote.api.item.dataflags

enum class UserDataFlag(val value: Long) {
    NOTIFICATIONS(0x00000400L),
    MOBILE_APPS(0x00004000L);
}
