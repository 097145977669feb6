/*
 * Draws one geo-fence as a small colored dot followed by its name, side by side and centered
 * vertically. The caller supplies the color and the name, and the modifier goes to the outer row,
 * so padding a caller adds surrounds the dot and the name together. The preview renders a yellow
 * dot with a sample name in both light and dark themes.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.jalberix.wialon.presentation.compose.component.spacer.AppSpacerHorizontal
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.DimenSpaceSmall
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDimen

@Composable
fun GeoFenceWidget(
    geoFenceColor: Color,
    geoFenceName: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A fixed 10 dp square whose background is drawn in a circle shape, so the fence color
        // shows as a round dot.
        Box(
            modifier = Modifier
                .size(10.dp)
                .background(geoFenceColor, CircleShape),
        )
        AppSpacerHorizontal(width = DimenSpaceSmall)

        // The name is capped at 100 dp wide and one line, so a long name ends with an ellipsis
        // instead of widening the row, while a short name takes only its own width.
        Text(
            text = geoFenceName,
            modifier = Modifier.widthIn(min = 0.dp, max = 100.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            color = AppTheme.colors.textSecondary,
            fontSize = UnitCardDimen.textSmall
        )
    }
}

@PreviewLightDark
@Composable
fun GeoFenceWidgetPreview() {
    GeoFenceWidget(
        geoFenceColor = Color.Yellow,
        geoFenceName = "Geo Fence #1"
    )
}
