/*
 * Stores one composable lambda that draws AppRangeTextField with two fixed decimal strings, "0.0"
 * and "1.0", each with its own label and change handler, plus a title.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.runtime.Composable

internal val appRangeDoubleTextFieldLambda1: @Composable () -> Unit =
  {
    AppRangeTextField(
      value1 = "0.0",
      onValue1Change = onFirstDoubleChange,
      label1 = "First Label",
      value2 = "1.0",
      onValue2Change = onSecondDoubleChange,
      label2 = "Second Label",
      title = "Title"
    )
  }
