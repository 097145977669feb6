/*
 * Holds one replaceable composable lambda that draws AppItemPreview.
 */
package com.jalberix.wialon.presentation.compose.component

import androidx.compose.runtime.Composable

object `ComposableSingletons$ItemKt` {
  @JvmField var `lambda-1`: @Composable () -> Unit = {
    AppItemPreview()
  }
}
