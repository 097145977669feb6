/*
 * Renders a unit's icon centered in a full-width box with small padding. When a URL is present, it
 * loads the remote image through GlideImageView. Otherwise it falls back to the bundled default
 * unit drawable, sized from UnitCardDimen.unitIconSize.
 */
package com.jalberix.wialon.presentation.main.unitcard.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jalberix.wialon.presentation.compose.component.image.GlideImageView
import com.jalberix.wialon.presentation.compose.ui.DimenPaddingSmall
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDimen
import com.jalberix.wialon.presentation.main.unitcard.UnitCardDrawable

@Composable
fun UnitCardIcon(url: String?, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(DimenPaddingSmall),
        contentAlignment = Alignment.Center
    ) {
        // The let/run pair picks the branch: a non-null url goes to Glide, and the run block
        // handles a null url.
        url?.let {
            // The Glide view is fixed at 36 dp square, while imageSizeDp passes unitIconSize
            // separately.
            GlideImageView(
                iconUrl = url,
                imageSizeDp = UnitCardDimen.unitIconSize,
                modifier = Modifier
                    .height(36.dp)
                    .width(36.dp)
            )
        } ?: run {
            // The fallback takes its size from unitIconSize in dp, unlike the Glide branch's fixed
            // 36 dp.
            Image(
                painter = painterResource(id = UnitCardDrawable.defaultUnit),
                contentDescription = "",
                modifier = Modifier.size(UnitCardDimen.unitIconSize.dp)
            )
        }
    }
}
