/*
 * Turns a metres-per-pixel value into a bar length and label, then draws them along the view's
 * bottom edge. BaseMapController calls update on every camera change; onDraw only paints the last
 * computed result.
 */
package com.jalberix.wialon.presentation.map.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A scale bar: the longest round distance (1, 2 or 5 times a power of ten metres) that fits in the
 * view's width, drawn as a line with its label.
 */
class ScaleLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = 2 * resources.displayMetrics.density
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    var meters = 0
        private set
    var label = ""
        private set
    private var lineWidth = 0f

    fun update(metersPerPixel: Double) {
        // Skipped before layout or for a non-positive scale, so the last bar stays as it was.
        if (metersPerPixel <= 0 || width == 0) return
        val max = width * metersPerPixel
        var step = 1.0
        // For example, 0.5 m/px across 300 px gives max 150 and step 100. Then 500 and 200 are too
        // long, so 100 m is chosen, drawn 200 px wide.
        while (step * 10 <= max) step *= 10
        meters = (listOf(5.0, 2.0, 1.0).map { it * step }.first { it <= max }).toInt()
        lineWidth = (meters / metersPerPixel).toFloat()
        // Values of 1000 or more are 1, 2 or 5 times a power of ten, so dividing by 1000 leaves no
        // remainder.
        label = if (meters >= 1000) "${meters / 1000} km" else "$meters m"
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val y = height - paint.strokeWidth
        canvas.drawLine(0f, y, lineWidth, y, paint)
        canvas.drawText(label, 0f, y - paint.strokeWidth * 2, paint)
    }
}
