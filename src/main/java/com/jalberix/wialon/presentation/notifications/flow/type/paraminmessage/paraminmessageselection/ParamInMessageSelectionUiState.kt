package com.jalberix.wialon.presentation.notifications.flow.type.paraminmessage.paraminmessageselection

/** State of a one-choice list of parameters: the chosen one, or null. */
data class ParamInMessageSelectionUiState(val selectedParameter: String? = null)
