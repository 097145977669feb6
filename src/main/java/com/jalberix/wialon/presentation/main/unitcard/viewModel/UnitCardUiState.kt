/*
 * Wraps the single unit model that a unit card state describes.
 */
package com.jalberix.wialon.presentation.main.unitcard.viewModel

import com.jalberix.wialon.presentation.model.UnitModel

data class UnitCardUiState(
    val unit: UnitModel
)
