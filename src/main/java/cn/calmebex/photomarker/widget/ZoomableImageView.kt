/*
 * Shows an image through a single transform matrix: it is recentered at scale 1 whenever the view
 * size or the bitmap changes, and it can be panned by dragging once currentScale is above
 * minScale. Every touch event goes first to a ScaleGestureDetector, a GestureDetector and a
 * VelocityTracker. Only then does the view handle drag and release itself. drawMatrix, imageRect,
 * viewRect and currentScale are state shared by these methods and the listeners. onSizeChanged
 * must fill viewRect before the centering and clamping math can give sensible offsets.
 */
package cn.calmebex.photomarker.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import zoom.GestureListener
import zoom.ScaleListener
import zoom.TouchMode

class ZoomableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The one matrix that every method changes in place and then passes to setImageMatrix.
     */
    val drawMatrix = Matrix()
    var touchMode = TouchMode.NONE

    val lastPoint = PointF()
    val downPoint = PointF()
    val minScale = 1f
    val maxScale = 5f
    var currentScale = 1f
    /**
     * Holds the drawable bounds mapped through drawMatrix; it is refreshed only by centerImage and
     * constrainTranslation, so the move handler reads the size left by the previous pass.
     */
    val imageRect = RectF()
    val viewRect = RectF()

    val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    val scaleDetector = ScaleGestureDetector(context, ScaleListener(this))
    val gestureDetector = GestureDetector(context, GestureListener(this, 1))

    init {
        // The view draws through the image matrix only in MATRIX scale type, so the translations
        // set below would have no visible effect otherwise.
        scaleType = ImageView.ScaleType.MATRIX
    }

    fun centerImage() {
        // With no drawable, the matrix and currentScale stay as they are.
        val currentDrawable = drawable ?: return

        val drawableRect = RectF(currentDrawable.bounds)
        val currentMatrix = drawMatrix
        // The matrix is reset before mapping so imageRect gets the plain drawable size, which the
        // centering offsets below rely on.
        currentMatrix.reset()
        val transformedRect = imageRect.also {
            currentMatrix.mapRect(it, drawableRect)
        }

        val imageHeight = transformedRect.height()
        val imageWidth = transformedRect.width()

        // The offsets come from the image rect under the reset matrix and are applied to it,
        // so after this call the matrix holds only a translation at scale 1. Example: a
        // view 1080 wide with an image 540 wide at left 0 gives (1080 - 540) / 2 - 0 = 270.
        val scaleX = (viewRect.width() - imageWidth) / 2 - transformedRect.left
        val scaleY = (viewRect.height() - imageHeight) / 2 - transformedRect.top
        currentScale = 1f
        currentMatrix.reset()
        currentMatrix.postTranslate(scaleX, scaleY)

        setImageMatrix(currentMatrix)
    }

    // Keeps the image edges inside the view, or centers it on an axis where it is smaller than the view.
    fun constrainTranslation() {
        val currentDrawable = drawable ?: return
        val workingMatrix = drawMatrix
        val transformedRect = imageRect.also {
            workingMatrix.mapRect(it, RectF(currentDrawable.bounds))
        }
        // Example: in a view 1080 wide, an image 540 wide at left 100 gives dX = 270 - 100 = 170.
        // An image 2000 wide whose left edge is at 20 gives dX = -20, which snaps that edge back
        // to 0.
        val dX = if (transformedRect.width() > viewRect.width()) {
            when {
                transformedRect.left > viewRect.left -> viewRect.left - transformedRect.left
                transformedRect.right < viewRect.right -> viewRect.right - transformedRect.right
                else -> 0f
            }
        } else {
            (viewRect.width() - transformedRect.width()) / 2 - transformedRect.left
        }

        val dY = if (transformedRect.height() > viewRect.height()) {
            when {
                transformedRect.top > viewRect.top -> viewRect.top - transformedRect.top
                transformedRect.bottom < viewRect.bottom -> viewRect.bottom - transformedRect.bottom
                else -> 0f
            }
        } else {
            (viewRect.height() - transformedRect.height()) / 2 - transformedRect.top
        }

        if (dX != 0f || dY != 0f) {
            workingMatrix.postTranslate(dX, dY)
            // Shifts imageRect so it matches the translation just applied, for the next move
            // event.
            transformedRect.offset(dX, dY)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        velocityTracker.clear()
        setImageBitmap(null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // viewRect must be set before centerImage, because the centering offsets are measured
        // against it.
        viewRect.set(0f, 0f, width.toFloat(), height.toFloat())
        centerImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors and the tracker see every event, whatever its action, before the switch
        // below runs.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        velocityTracker.addMovement(event)

        val currentPoint = PointF(event.x, event.y)
        val workingMatrix = drawMatrix


        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastPoint.set(currentPoint)
                downPoint.set(lastPoint)
                touchMode = TouchMode.DRAG
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                //ignore
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves pan only in DRAG mode and only above scale 1, so an unzoomed image stays
                // fixed.
                if (touchMode == TouchMode.DRAG && currentScale > minScale) {
                    val deltaX = currentPoint.x - lastPoint.x
                    val deltaY = currentPoint.y - lastPoint.y

                    // Only pan along an axis where the image is larger than the view
                    val transX = if (imageRect.width() <= viewRect.width()) 0f
                    else deltaX
                    val transY = if (imageRect.height() <= viewRect.height()) 0f
                    else deltaY

                    workingMatrix.postTranslate(transX, transY)

                    constrainTranslation()
                    // lastPoint advances only when a pan was applied, so each delta is measured
                    // from the last panned position.
                    lastPoint.set(currentPoint.x, currentPoint.y)
                }
            }

            MotionEvent.ACTION_POINTER_UP,
            MotionEvent.ACTION_UP -> {
                touchMode = TouchMode.NONE
                // A units value of 1000 gives velocities in pixels per second; they are only
                // logged, and only when zoomed.
                velocityTracker.computeCurrentVelocity(1000)
                val velX = velocityTracker.xVelocity
                val velY = velocityTracker.yVelocity

                if (currentScale > minScale) {
                    Log.d("Fling", "Velocity: $velX, $velY")
                }

                velocityTracker.clear()
            }

            MotionEvent.ACTION_CANCEL -> {
                velocityTracker.clear()
            }

            else -> {}
        }

        // The matrix is reapplied on every event, even when nothing changed it.
        setImageMatrix(workingMatrix)
        return true
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        // Each new bitmap recenters the image and resets currentScale to 1. The null bitmap set on
        // detach also reaches this call, where centerImage returns early if no drawable is left.
        centerImage()
    }

}
