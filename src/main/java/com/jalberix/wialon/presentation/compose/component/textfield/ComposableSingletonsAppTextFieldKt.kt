/*
 * Holds two composable lambdas: one aliases appTextFieldContent1, and the other draws AppTextField
 * with singleLine, isError and enabled all true, plus a label and a message.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.runtime.Composable

internal val appTextFieldLambda1: @Composable () -> Unit = appTextFieldContent1
internal val appTextFieldLambda2: @Composable () -> Unit =
  {
    AppTextField(
      value = "Value",
      onValueChange = onAppTextChange,
      lineCount = 50,
      singleLine = true,
      isError = true,
      enabled = true,
      label = "Label",
      message = "Message",
    )
  }
