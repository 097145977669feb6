/*
 * Lays out a list of geo-fences as GeoFenceWidget items that wrap onto new lines when the row runs
 * out of width. Each item gets small end and bottom padding, which spaces items both along a line
 * and between wrapped lines. An empty list gives an empty flow row.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jalberix.wialon.domain.entities.GeoFence
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingExtraSmall

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun GeoFenceWidgetRow(
    geoFences: List<GeoFence>,
    modifier: Modifier = Modifier
) {
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.Top
    ) {
        for (item in geoFences) {
            GeoFenceWidget(
                geoFenceColor = item.color?.let { Color(it) } ?: Color.White,
                geoFenceName = item.name,
                modifier = Modifier.padding(
                    PaddingValues(
                        end = DimenPaddingExtraSmall,
                        bottom = DimenPaddingExtraSmall
                    )
                )
            )
        }
    }
}
