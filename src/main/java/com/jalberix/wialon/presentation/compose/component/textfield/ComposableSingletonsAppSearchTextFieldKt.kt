/*
 * Holds four composable lambdas: one shows the search string resource in the disabled text colour
 * at normal size, two alias other content values, and one draws AppSearchTextField with an empty
 * query.
 */
package com.jalberix.wialon.presentation.compose.component.textfield

import androidx.compose.runtime.Composable
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenTextNormal

internal val appSearchTextFieldLambda1: @Composable () -> Unit =
  {
    Text(
      stringResource(R.string.search),
      color = AppTheme.colors.textDisabled,
      fontSize = DimenTextNormal
    )
  }
/**
 * Plain assignment, so this name and appSearchTextFieldContent2 refer to the same lambda object.
 */
internal val appSearchTextFieldLambda2: @Composable () -> Unit = appSearchTextFieldContent2
internal val appSearchTextFieldLambda3: @Composable () -> Unit = appSearchTextFieldContent3
internal val appSearchTextFieldLambda4: @Composable () -> Unit =
  {
    AppSearchTextField(
      searchQuery = "",
      onSearchQueryChange = onSearchQueryChange
    )
  }
