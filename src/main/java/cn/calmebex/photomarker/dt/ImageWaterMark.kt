/*
 * Places an inserted bitmap on a canvas as a watermark, with rotation and, in two of its paths,
 * alpha. draw uses the stored rect in editor coordinates and recomputes the start ratios and scale
 * from it. drawToBitmap maps the placement into the target bitmap's pixels, taking it from the
 * ratios when the rect is all zero or from the rect rescaled by the area width otherwise, then
 * stores the result back into the rect and resets the area to the bitmap's bounds. drawScaled
 * places the image inside a given rect from the ratios. Every path returns without drawing while
 * insertBitmap is null.
 */
package cn.calmebex.photomarker.dt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ImageWaterMark(bmpInsert: Bitmap? = null) : WaterMark() {
    var imageUri: Uri? = null

    @Transient
    var insertBitmap: Bitmap? = bmpInsert

    /**
     * The defaults put the top-left corner 20% across and 20% down and make the image 20% of the
     * target width.
     */
    init {
        wmType = 4
        startXRatio = 0.2f//位置
        startYRatio = 0.2f
        scale = 0.2
    }

    override fun draw(canvas: Canvas, bitmap: Bitmap) {
        if (insertBitmap == null) return

        canvas.save()

        //去掉区域偏移后换算成相对比例
        val newRectLeft = if (areaLeft > 0) rectLeft - areaLeft else rectLeft
        val newRectTop = if (areaTop > 0) rectTop - areaTop else rectTop
        // For example, an area spanning 100 to 500 with rectLeft 180 gives 80 / 400 = 0.2, and a
        // rect 80 wide gives a scale of 0.2, so drawToBitmap can reproduce the placement at any
        // size.
        startXRatio = newRectLeft / ((areaRight - areaLeft))
        startYRatio = newRectTop / (areaBottom - areaTop)
        scale = (rectRight - rectLeft).toDouble() / (areaRight - areaLeft).toDouble()

        val rect = RectF(rectLeft, rectTop, rectRight, rectBottom)
        //angle 旋转
        canvas.rotate(
            this.degree, rect.centerX(), rect.centerY()
        )

        val wMarkPaint = Paint()
        wMarkPaint.alpha = this.alpha

        insertBitmap?.let {
            canvas.drawBitmap(
                it, null, RectF(rectLeft, rectTop, rectRight, rectBottom), wMarkPaint
            )
        }
        canvas.restore()
    }

    override suspend fun drawToBitmap(
        canvas: Canvas, bitmap: Bitmap, isPreview: Boolean
    ) {
        if (insertBitmap == null) return

        canvas.save()

        val newStartX: Float
        val newStartY: Float
        val newEndX: Float
        val newEndY: Float

        // For example, ratios of 0.2, a scale of 0.2, a 1000x800 bitmap and a 400x200 image give a
        // rect from (200, 160) to (400, 260).
        if (rectTop == 0f && rectBottom == 0f && rectRight == 0f && rectLeft == 0f) {
            //大小由startX,startY,scale算出
            newStartX = startXRatio * bitmap.width
            newStartY = startYRatio * bitmap.height
            val newScaledWidth = scale * bitmap.width
            val newScaledHeight =
                (newScaledWidth / insertBitmap!!.width) * insertBitmap!!.height

            newEndX = (newStartX + newScaledWidth).toFloat()
            newEndY = (newStartY + newScaledHeight).toFloat()
        } else {
            //按区域宽度换算到原图坐标
            val newRectLeft = if (areaLeft > 0) rectLeft - areaLeft else rectLeft
            val newRectTop = if (areaTop > 0) rectTop - areaTop else rectTop
            // One factor, taken from the widths, serves both axes, so an area 500 wide on a bitmap
            // 1000 wide doubles both of the rect's offsets from the area.
            val scaleFactor = bitmap.width.toFloat() / ((areaRight - areaLeft))

            newStartX = newRectLeft * scaleFactor
            newStartY = newRectTop * scaleFactor
            // The size follows scale, which the size bar sets, as in the branch above.
            val newScaledWidth = scale * bitmap.width
            newEndX = (newStartX + newScaledWidth).toFloat()
            newEndY = (newStartY + (newScaledWidth / insertBitmap!!.width) * insertBitmap!!.height).toFloat()
        }

        val newRect = RectF(newStartX, newStartY, newEndX, newEndY)
        // The drawn rect is kept with the bitmap it is on, so the editor can hit-test and move the
        // mark and a later draw on another size carries it over.
        rectLeft = newStartX
        rectTop = newStartY
        rectRight = newEndX
        rectBottom = newEndY
        // With the area now set to 0 through the bitmap size, the next call on the same bitmap
        // takes the else branch with a factor of 1.
        areaLeft = 0f
        areaTop = 0f
        areaRight = bitmap.width.toFloat()
        areaBottom = bitmap.height.toFloat()
        //angle 旋转
        canvas.rotate(
            this.degree, newRect.centerX(), newRect.centerY()
        )

        val wMarkPaint = Paint()
        wMarkPaint.alpha = this.alpha

        insertBitmap?.let {
            canvas.drawBitmap(it, null, RectF(newStartX, newStartY, newEndX, newEndY), wMarkPaint)
        }
        canvas.restore()
    }

    override suspend fun drawScaled(canvas: Canvas, rect: RectF) {
        if (insertBitmap == null) return

        val contentWidth: Float = areaRight - areaLeft
        val newWidth: Float = rectRight - rectLeft
        // When no area width is recorded, scale stands in for the width ratio.
        val factor = if (contentWidth != 0f) (newWidth / contentWidth) else scale.toFloat()
        val newStartX = rect.left + rect.width() * startXRatio
        val newStartY = rect.top + rect.height() * startYRatio
        val newEndX = newStartX + factor * rect.width()
        val newEndY =
            (newStartY + (factor * rect.width()).toDouble() / insertBitmap!!.width * insertBitmap!!.height).toFloat()

        canvas.save()

        val newRect = RectF(newStartX, newStartY, newEndX, newEndY)
        //angle 旋转
        canvas.rotate(
            this.degree, newRect.centerX(), newRect.centerY()
        )

        // No Paint is passed, so alpha is not applied on this path.
        canvas.drawBitmap(
            insertBitmap!!, null, RectF(newStartX, newStartY, newEndX, newEndY), null
        )

        canvas.restore()
    }


    override fun copyFrom(mark: WaterMark) {
        super.copyFrom(mark)
        // The cast requires mark to be an ImageWaterMark. The bitmap reference is shared with
        // mark, not duplicated.
        val m = mark as ImageWaterMark
        imageUri = m.imageUri
        insertBitmap = m.insertBitmap
    }
}
