/*
 * Holds the route strings that the configuration NavHost registers and the screens navigate to.
 */
package com.jalberix.wialon.presentation.main.unitcard.configuration.navigation

object UnitCardConfigurationScreen {

    const val CONFIGURATION_SECTION_LIST = "screen_configuration_section_list"
    const val FIELD_TYPE_SELECTION = "screen_field_type_selection"
    const val INDICATOR_AND_SENSOR_TYPE_SELECTION = "screen_indicator_and_sensor_type_selection"
}
