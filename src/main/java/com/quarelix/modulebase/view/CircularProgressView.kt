/*
 * Draws a progress ring: a full track circle, then a progress arc that starts at the top and
 * sweeps clockwise. Both paints are anti-aliased 6 dp strokes, coloured ring_track and primary.
 */
package com.quarelix.modulebase.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.quarelix.modulebase.R

/** A ring: the track, and an arc from the top for progress out of the maximum. */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var maxProgress = 100
    private val strokeWidth = 6 * resources.displayMetrics.density
    private val oval = RectF()
    private val trackPaint = ringPaint(R.color.ring_track)
    private val progressPaint = ringPaint(R.color.primary)

    var progress = 0
        set(value) {
            // Clamps the value, so 150 with a maximum of 100 stores 100; every set redraws.
            field = value.coerceIn(0, maxProgress)
            invalidate()
        }

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.style = Paint.Style.STROKE
        it.strokeWidth = strokeWidth
        it.color = context.getColor(color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        // Insets the oval by half the stroke, so the stroke's outer edge stays inside the view.
        oval.set(half, half, width - half, height - half)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // Sweep is 360 times progress over max in float, so 29 of 100 sweeps 104.4 degrees; the
        // -90 start is twelve o'clock.
        canvas.drawArc(oval, -90f, 360f * progress / maxProgress, false, progressPaint)
    }
}
