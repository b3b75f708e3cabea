/*
 * Crops a bitmap to a circle for Glide and strokes a border ring over its edge. The constructor
 * turns the border width into pixels with the system density and builds the stroke paint.
 * circleCrop cuts the centred square of the source and paints it as a circle through a clamped
 * bitmap shader. It draws onto a bitmap from the pool, or a new one if the pool returns none, and
 * then strokes the ring on top.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class GlideCircleTransform(context: Context, borderWidth: Int, borderColor: Int) : BitmapTransformation() {
    private var mBorderPaint: Paint? = null
    private var mBorderWidth: Float = 0.toFloat()

    /**
     * outWidth and outHeight are ignored; the result size depends only on the source's shorter
     * side and the border width.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return circleCrop(pool, toTransform)!!
    }

    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        val size = Math.min(source.width, source.height).toFloat()
        // Example: a 200x100 source with a 2 dp border at density 2 gives mBorderWidth 4, size 100
        // and width 98, so the square is cut from offset (51, 1).
        val width = (size - mBorderWidth / 2).toInt()
        // centred square cut out of the source
        val squared = Bitmap.createBitmap(
                source, (source.width - width) / 2, (source.height - width) / 2, width, width)

        var output: Bitmap? = pool.get(width, width, Bitmap.Config.ARGB_8888)
        if (output == null) {
            output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(output!!)
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = (width / 2f)
        canvas.drawCircle(r, r, r, paint)

        if (mBorderPaint != null) {
            // The ring is inset by half the stroke so it lies inside the bitmap: with r 49 and
            // stroke 4 it spans radii 45 to 49.
            val borderRadius = r - mBorderWidth / 2
            canvas.drawCircle(r, r, borderRadius, mBorderPaint!!)
        }

        return output
    }

    fun getId(): String {
        return javaClass.name
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }

    init {
        mBorderWidth = borderWidth * Resources.getSystem().displayMetrics.density

        mBorderPaint = Paint()
        mBorderPaint!!.isDither = true
        mBorderPaint!!.isAntiAlias = true
        mBorderPaint!!.color = borderColor
        mBorderPaint!!.style = Paint.Style.STROKE
        mBorderPaint!!.strokeWidth = mBorderWidth
    }
}
