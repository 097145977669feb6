/*
 * Gives composables the AppColors that LocalColors currently provides.
 */
package com.jalberix.wialon.presentation.compose.ui

import androidx.compose.runtime.Composable

object AppTheme {

    val colors: AppColors @Composable get() = LocalColors.current
}
