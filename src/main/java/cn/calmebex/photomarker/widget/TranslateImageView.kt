/*
 * Shows a WMPhoto in an image view: setting photo starts a coroutine that decodes the image at
 * preview size, turns it by quarter turns, draws the photo's preview overlay onto it and shows it
 * centred. Decoding and drawing run on a lazily created single-thread dispatcher, and display work
 * switches to the main thread. The bitmap, bounds and translateMatrix fields are filled in by that
 * coroutine. All touches go to a gesture detector built around this view.
 */
package cn.calmebex.photomarker.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatImageView

import app.bitmap.decodeBitmapUriXY

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto

import gesture.TranslateGestureListener

import java.io.FileNotFoundException
import java.util.concurrent.Executors

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TranslateImageView(
    context: Context, attrs: AttributeSet?,
) : AppCompatImageView(context, attrs), CoroutineScope {
    /**
     * The scope has no Job of its own, so each launch stands alone and is cancelled only through
     * photoJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    init {
        setImageResource(R.drawable.ic_image_placeholder)
    }

    var previewWidth: Int = 0
        set(value) {
            // A non-positive value falls back to the current view size, e.g. setting 0 on a
            // laid-out 1080-wide view stores 1080, while before layout it stores 0 again.
            field = if (value <= 0) width else value
        }
    var previewHeight: Int = 0
        set(value) {
            field = if (value <= 0) height else value
        }

    var bmp: Bitmap? = null

    private var photoJob: Job? = null
    var photo: WMPhoto? = null
        set(value) {
            field = value
            // Each assignment starts a new load and keeps only the newest job in photoJob; a load
            // already running is cancelled here, and loads run one at a time.
            photoJob?.cancel()
            // Combining the handler with the single-thread dispatcher keeps decoding off the main
            // thread and routes uncaught failures to exceptionHandler.
            photoJob = launch(exceptionHandler + generateBitmapCoroutineCtx) {
                if (photo != null) {
                    bounds = RectF()

                    // Preview sizes still at zero are taken from the view's current size here.
                    if (previewWidth <= 0 || previewHeight <= 0) {
                        previewWidth = width
                        previewHeight = height
                    }

                    var targetWidth = previewWidth
                    var targetHeight = previewHeight
                    // a quarter or three-quarter turn swaps the preview's width and height
                    if (photo!!.count % 4 == 1 || photo!!.count % 4 == 3) {
                        targetWidth = previewHeight
                        targetHeight = previewWidth
                    }
                    try {
                        bmp = photo?.uri?.let {
                            decodeBitmapUriXY(
                                context.contentResolver, it, true, 1f, targetWidth, targetHeight
                            )
                        }
                        // The turn is count % 4 quarter turns, so count 5 gives 90 degrees and
                        // count 4 gives 0.
                        if (photo!!.count > 0) {
                            val matrix = Matrix()
                            val degree = (photo!!.count % 4) * 90F
                            matrix.postRotate(degree)
                            bmp = Bitmap.createBitmap(
                                bmp!!, 0, 0, bmp!!.width, bmp!!.height, matrix, false
                            )
                        }

                        if (bmp != null) {
                            bounds.left = 0F
                            bounds.top = 0F
                            bounds.right = bmp!!.width.toFloat()
                            bounds.bottom = bmp!!.height.toFloat()

                            // The overlay is drawn into the decoded bitmap itself, using bounds
                            // that cover its full size.
                            withContext(generateBitmapCoroutineCtx) {
                                val canvas = Canvas(bmp!!)
                                photo?.drawPreviewBitmap(canvas, bounds)
                            }

                            // show the bitmap centred in the view
                            withContext(Dispatchers.Main) {
                                // A fresh matrix each load stops earlier translations from adding
                                // up; with a 1000x800 view and a 600x400 bitmap the offset is
                                // (500-300, 400-200) = (200, 200), using integer division.
                                translateMatrix = Matrix()
                                setImageBitmap(bmp)
                                translateMatrix.postTranslate(
                                    (width / 2 - bmp!!.width / 2).toFloat(),
                                    (height / 2 - bmp!!.height / 2).toFloat()
                                )
                                imageMatrix = translateMatrix
                            }

                            // loaded is set only after a bitmap was shown; an OutOfMemoryError or
                            // FileNotFoundException leaves it untouched.
                            photo?.loaded = true
                        }
                    } catch (ignore: OutOfMemoryError) {
                    } catch (ignore: FileNotFoundException) {
                    }
                }
                invalidate()
            }
        }

    /**
     * Logs any other failure from the load coroutine and cancels the current photoJob.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.d(
                TranslateImageView::class.simpleName,
                "demoThrow Exception in demo-PhotoMarker ${exception.message}"
            )
            photoJob?.cancel()
        }
    }

    var bounds = RectF()
    var translateMatrix = Matrix()
    /**
     * The executor and its single thread are created on first use of generateBitmapCoroutineCtx.
     */
    private val generateBitmapCtx = lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }
    val generateBitmapCoroutineCtx: ExecutorCoroutineDispatcher
        get() = generateBitmapCtx.value


    val gestureDetector = GestureDetector(
        context, TranslateGestureListener(this), null, true
    )


    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true for every event keeps this view receiving the rest of each gesture after
        // the down event.
        return true
    }
}
