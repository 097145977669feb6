/*
 * Loads a remote icon as a bitmap through Glide and draws it, dimmed to half opacity when disabled
 * and optionally inside a bordered circle. The URL's session id is split off and passed with the
 * screen density to GlideUrlWithSid. The loaded bitmap is written into remembered state, and that
 * write recomposes the view to swap the default car drawable for the bitmap.
 */
package com.jalberix.wialon.presentation.compose.component.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jalberix.wialon.R
import com.jalberix.wialon.presentation.compose.ui.AppTheme
import com.jalberix.wialon.presentation.compose.ui.WialonTheme
import com.jalberix.wialon.presentation.support.GlideUrlWithSid
import com.jalberix.wialon.presentation.support.dpToPx

@Composable
fun GlideImageView(
    iconUrl: String,
    imageSizeDp: Int = 30,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    useCircleBackground: Boolean = false
) {
    val bitmapState = remember {
        mutableStateOf<Bitmap?>(null)
    }
    // The session id is carried in the icon URL and passed to Glide separately
    val split = iconUrl.split("?sid=")
    val url = split[0]
    // For example, "h/i.png?sid=abc" splits into ["h/i.png", "abc"], giving sid "abc". A URL
    // without the marker gives one part and an empty sid, and a URL with the marker twice gives
    // three parts and also an empty sid.
    val sid = if (split.size == 2) split[1] else ""
    val context = LocalContext.current
    Glide.with(context)
        .asBitmap()
        .placeholder(R.drawable.ic_car_default)
        .load(GlideUrlWithSid(url.orEmpty(), sid, context.resources.displayMetrics.density))
        .override((imageSizeDp.toFloat()).dpToPx())
        .fitCenter()
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Writing to the state triggers recomposition into the bitmap branch below.
                bitmapState.value = resource
            }

            // The placeholder is ignored here, so any bitmap already in state stays shown.
            override fun onLoadCleared(placeholder: Drawable?) = Unit
        })

    // Until the first bitmap arrives, or when the icon cannot be loaded, the placeholder is shown.
    if (bitmapState.value != null) {
        // The circle is fixed at 36dp, so the default 30dp image leaves a 3dp margin on each side.
        val container = if (useCircleBackground) {
            Modifier
                .border(
                    width = 0.5.dp,
                    color = AppTheme.colors.borderDivider,
                    shape = CircleShape
                )
                .size(36.dp)
                .background(
                    color = AppTheme.colors.surfaceNeutral,
                    shape = RoundedCornerShape(size = 50.dp)
                )
        } else {
            Modifier
        }

        Box(
            contentAlignment = Alignment.Center,
            modifier = container
        ) {
            // imageSizeDp follows the passed modifier, so a size set there comes first.
            val sizedModifier = modifier.size(imageSizeDp.dp)

            Image(
                bitmap = bitmapState.value!!.asImageBitmap(),
                contentDescription = "",
                modifier = sizedModifier,
                contentScale = ContentScale.Inside,
                alpha = if (enabled) 1f else 0.5f
            )
        }
    } else {
        // This branch does not apply imageSizeDp, so the placeholder's size comes from the
        // drawable or from the caller's modifier.
        Image(painterResource(R.drawable.ic_car_default), "", modifier, alpha = if (enabled) 1f else 0.5f)
    }
}

@Preview(showBackground = true)
@Composable
fun GlideImageViewPreview() {
    WialonTheme {
        // An empty URL yields an empty base and sid, and the first frame draws the placeholder
        // because the state starts null.
        GlideImageView(iconUrl = "")
    }
}
