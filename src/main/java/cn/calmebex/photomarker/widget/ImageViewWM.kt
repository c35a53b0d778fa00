package cn.calmebex.photomarker.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.appcompat.widget.AppCompatImageView

import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark

import kotlinx.coroutines.runBlocking

/**
 * Pager page of the editor: shows a photo (turned by its quarter-turn count) with its watermarks
 * drawn over it by [WMPhoto.drawBitmap], and reports touches and taps on a watermark.
 */
class ImageViewWM(
    context: Context, attrs: AttributeSet?,
) : AppCompatImageView(context, attrs) {

    interface OnWaterMarkListener {
        fun onMarkTouched(mark: WaterMark?, touching: Boolean)
        fun onMarkClicked(mark: WaterMark?)
    }

    var listener: OnWaterMarkListener? = null

    // the photo as decoded, before it is turned
    var bitmap: Bitmap? = null

    private var shown: Bitmap? = null

    var photo: WMPhoto? = null
        set(value) {
            field = value
            val src = bitmap
            if (value == null || src == null) return
            shown = src
            val turns = value.count % 4
            if (turns > 0) {
                val matrix = Matrix()
                matrix.postRotate(turns * 90f)
                shown = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, false)
                setImageBitmap(shown)
            }
            value.bounds = RectF(0f, 0f, shown!!.width.toFloat(), shown!!.height.toFloat())
            invalidate()
        }

    private var selected: WaterMark? = null
    private var downX = 0f
    private var downY = 0f
    private var moved = false

    fun clearSelection() {
        selected = null
        photo = null
        shown = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val p = photo ?: return
        val src = shown ?: return
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        canvas.concat(imageMatrix)
        // the marks lay themselves out on the shown bitmap's coordinates
        runBlocking { p.drawBitmap(canvas, src, true) }
        canvas.restore()
    }

    // the watermarks drawn on the photo, the topmost last
    private fun drawnMarks(p: WMPhoto): List<WaterMark> {
        val marks = ArrayList<WaterMark>(p.imageWatermarks)
        if (p.showAddress) p.addressWatermark?.let { marks.add(it) }
        if (p.showDate) p.dateWatermark?.let { marks.add(it) }
        if (p.showDefaultText) marks.addAll(p.textWatermarks.filter { it.enabled })
        return marks
    }

    private fun toBitmapPoint(x: Float, y: Float): FloatArray {
        val inverse = Matrix()
        imageMatrix.invert(inverse)
        val pt = floatArrayOf(x - paddingLeft, y - paddingTop)
        inverse.mapPoints(pt)
        return pt
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = photo ?: return super.onTouchEvent(event)
        val pt = toBitmapPoint(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                selected = drawnMarks(p).lastOrNull {
                    RectF(it.rectLeft, it.rectTop, it.rectRight, it.rectBottom).contains(pt[0], pt[1])
                }
                if (selected == null) return super.onTouchEvent(event)
                downX = pt[0]
                downY = pt[1]
                moved = false
                listener?.onMarkTouched(selected, true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val mark = selected ?: return super.onTouchEvent(event)
                val dx = pt[0] - downX
                val dy = pt[1] - downY
                if (!moved && Math.hypot(dx.toDouble(), dy.toDouble()) < ViewConfiguration.get(context).scaledTouchSlop) {
                    return true
                }
                moved = true
                mark.rectLeft += dx
                mark.rectRight += dx
                mark.rectTop += dy
                mark.rectBottom += dy
                val bounds = p.bounds
                if (bounds.width() > 0 && bounds.height() > 0) {
                    mark.startXRatio = (mark.rectLeft - bounds.left) / bounds.width()
                    mark.startYRatio = (mark.rectTop - bounds.top) / bounds.height()
                }
                downX = pt[0]
                downY = pt[1]
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val mark = selected ?: return super.onTouchEvent(event)
                listener?.onMarkTouched(mark, false)
                if (!moved && event.actionMasked == MotionEvent.ACTION_UP) {
                    performClick()
                    listener?.onMarkClicked(mark)
                }
                selected = null
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
