/*
 * Fixed-size gaps for Compose layouts: the horizontal spacer sets only a width and the vertical
 * one only a height, so each adds space along one axis.
 */
package com.jalberix.wialon.presentation.compose.component.spacer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun AppSpacerHorizontal(width: Dp) = Spacer(Modifier.width(width))

@Composable
fun AppSpacerVertical(size: Dp) = Spacer(Modifier.height(size))
