/*
 * Renders a 36dp round badge with a thin divider-colored outline and a neutral fill, and centers a
 * local Painter or a Glide-loaded URL image inside it; the preview passes only a URL.
 */
package com.jalberix.wialon.presentation.compose.component.icon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.skydoves.landscapist.glide.GlideImage

@Preview
@Composable
fun AppImageWithCircleBackgroundPreview() {
    WialonTheme {
        AppImageWithCircleBackground(
            painter = null,
            url = "https://images.example/sample.jpg"
        )
    }
}

@Composable
fun AppImageWithCircleBackground(
    painter: Painter? = null,
    url: String? = null,
    modifier: Modifier = Modifier,
) {
    // The 50dp corner radius is more than half of the 36dp size, so it is clamped to 18dp and the
    // fill becomes a full circle that matches the CircleShape border.
    Box(
        modifier =
            modifier
                .border(0.5.dp, AppTheme.colors.borderDivider, CircleShape)
                .size(36.dp)
                .background(AppTheme.colors.surfaceNeutral, RoundedCornerShape(50.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Each source is checked on its own: if both are non-null, the painter and the 22dp remote
        // image are stacked at the center, and if both are null, only the empty circle shows.
        if (painter != null) {
            Image(painter = painter, contentDescription = "")
        }

        if (url != null) {
            GlideImage(
                imageModel = { url },
                modifier = Modifier.size(22.dp),
            )
        }
    }
}
