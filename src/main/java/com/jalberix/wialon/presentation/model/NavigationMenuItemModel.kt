/*
 * Describes one navigation menu entry, whose id picks a name resource from NAMES and a drawable
 * from ICONS at the same index. Position and visibility are mutable, while hideability and
 * availability are fixed at construction. The custom entry has no name resource and takes its
 * name, URL and external-link flag from a JSON array in BuildConfig.CUSTOM_MENU_ITEM, which is
 * parsed again on every read. isDisabledByFeatures maps each id to the feature flags that switch
 * it off.
 */
package com.jalberix.wialon.presentation.model

import android.content.Context
import android.graphics.drawable.Drawable
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.jalberix.wialon.BuildConfig
import com.jalberix.wialon.R
import com.jalberix.wialon.domain.Features

/**
 * id must be one of the constants 0..8, because getName and getIcon index NAMES and ICONS with it
 * directly; any other value throws IndexOutOfBoundsException.
 */
class NavigationMenuItemModel constructor(
    val id: Int,
    var position: Int = -1,
    var isVisible: Boolean = true,
    val isCanHide: Boolean = true,
    val isAvailable: Boolean = true
) {

    companion object {
        /**
         * These ids double as list indices, so NAMES and ICONS must keep exactly this order.
         */
        const val UNITS = 0
        const val MAP = 1
        const val REPORTS = 2
        const val NOTIFICATIONS = 3
        const val GEOFENCES = 4
        const val DASHBOARD = 5
        const val SETTINGS = 6
        const val CUSTOM_MENU = 7
        const val VIDEO = 8

        /**
         * The -1 in the CUSTOM_MENU slot is the marker that makes getName fall back to
         * customMenuName.
         */
        val NAMES = listOf(
            R.string.navigation_units,
            R.string.navigation_map,
            R.string.navigation_reports,
            R.string.notifications,
            R.string.geofences,
            R.string.dashboard_status,
            R.string.navigation_settings,
            -1, //custom menu name
            R.string.video
        )

        val ICONS = listOf(
            R.drawable.monitoring_selector,
            R.drawable.map_selector,
            R.drawable.report_selector,
            R.drawable.notification_selector,
            R.drawable.geofences_selector,
            R.drawable.status_selector,
            R.drawable.settings_selector,
            R.drawable.info_selector,
            R.drawable.video_selector
        )

        /**
         * For an array such as ["Help","u",{"is_external_link":true}] this returns "Help"; a parse
         * error, a non-array value or a missing element throws and yields "".
         */
        val customMenuName: String
            get() {
                return try {
                    val jsonArray: JsonArray? = JsonParser.parseString(BuildConfig.CUSTOM_MENU_ITEM).asJsonArray
                    //getting value of name, of first element
                    jsonArray?.get(0)?.asString ?: ""
                } catch (ex: Exception) {
                    ""
                }
            }

        val customMenuUrl: String
            get() {
                return try {
                    val jsonArray: JsonArray? = JsonParser.parseString(BuildConfig.CUSTOM_MENU_ITEM).asJsonArray
                    // Element 1 holds the URL, with the same fallback to "" on any failure.
                    jsonArray?.get(1)?.asString ?: ""
                } catch (ex: Exception) {
                    ""
                }
            }

        val isExternalLink: Boolean
            get() {
                return try {
                    val jsonArray: JsonArray? = JsonParser.parseString(BuildConfig.CUSTOM_MENU_ITEM).asJsonArray
                    // Element 2 must be an object with a boolean is_external_link; anything
                    // missing or malformed gives false.
                    jsonArray?.get(2)?.asJsonObject?.get("is_external_link")?.getAsBoolean() ?: false
                } catch (ex: Exception) {
                    false
                }
            }
    }

    /**
     * True means feature flags hide this item; UNITS, MAP and SETTINGS are never disabled here,
     * and VIDEO stays enabled if either video flag is set.
     */
    val isDisabledByFeatures: Boolean
        get() {
            return when(id) {
                REPORTS -> {
                    !Features.isShowReportsRemote
                }
                DASHBOARD -> {
                    !Features.isShowDashboard
                }
                MAP -> false
                NOTIFICATIONS -> {
                    !Features.isNotificationsServicesAvailable
                }
                CUSTOM_MENU -> {
                    BuildConfig.CUSTOM_MENU_ITEM == null
                }
                GEOFENCES -> {
                    !Features.isShowGeoFencesEditorRemote
                }
                VIDEO -> {
                    !(Features.isShowVideo || Features.isVideoBillingAvailable)
                }
                else -> false
            }
        }

    fun getName(context: Context) : String {
        // For CUSTOM_MENU, NAMES holds -1, so the name comes from the build config instead of
        // resources.
        return if (NAMES[id] != -1) context.getString(NAMES[id])
        else customMenuName
    }

    fun getIcon(context: Context) : Drawable? {
       return context.getDrawable(ICONS[id])
    }
}
