/*
 * Stores one composable lambda that draws AppRangeTextField with the whole-number strings "0" and
 * "1", giving each field its own label and change handler.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.runtime.Composable

internal val appRangeTextFieldLambda1: @Composable () -> Unit =
  {
    AppRangeTextField(
      value1 = "0",
      onValue1Change = onFirstRangeChange,
      label1 = "First Label",
      value2 = "1",
      onValue2Change = onSecondRangeChange,
      label2 = "Second Label",
      title = "Title"
    )
  }
