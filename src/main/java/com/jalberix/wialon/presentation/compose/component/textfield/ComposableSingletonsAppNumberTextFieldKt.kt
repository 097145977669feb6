/*
 * Stores one composable lambda that shows AppNumberTextField with a fixed title, a label and the
 * value "0".
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.runtime.Composable

internal val appNumberTextFieldLambda1: @Composable () -> Unit =
  {
    AppNumberTextField(
      "Title", label = "Label", value = "0",
      onValueChange = onAppNumberChange,
    )
  }
