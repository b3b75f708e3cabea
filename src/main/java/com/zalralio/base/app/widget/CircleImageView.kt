/*
 * Draws the normal ImageView content through a circular clip, so the picture shows only inside the
 * largest circle that fits the view, centred on it.
 */
package com.zalralio.base.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/** An ImageView that shows its picture inside a circle. */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    private val circle = Path()

    override fun onDraw(canvas: Canvas) {
        circle.reset()
        // The path is rebuilt on every draw so it follows size changes; a 200x100 view gets a
        // circle centred at (100, 50) with radius 50. The save and restore keep the clip from
        // affecting later drawing.
        circle.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(circle)
        super.onDraw(canvas)
        canvas.restore()
    }
}
