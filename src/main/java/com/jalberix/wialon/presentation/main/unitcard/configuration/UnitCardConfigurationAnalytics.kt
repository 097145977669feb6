/*
 * Each entry point to the configuration screen maps to its own analytics parameter string.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration

enum class UnitCardConfigurationAnalytics(val parameterValue: String) {
    CAME_FROM_MONITORING_MENU("list"),
    CAME_FROM_SETTINGS_SCREEN("settings"),
    CAME_FROM_PROMO("promo")
}
