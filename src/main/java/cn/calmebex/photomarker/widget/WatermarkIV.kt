/*
 * Displays a photo bitmap and lets the user select, drag, edit and delete watermarks drawn over
 * it. Assigning photo, after srcPicBitmap is set, launches a coroutine that loads EXIF if needed,
 * rotates the bitmap by the photo's rotation steps, shows it and computes photoRect, the on-screen
 * area of the image under FIT_CENTER. onDraw asks the photo to draw its marks inside photoRect,
 * then outlines the selected mark and places delete and edit icons at its icon positions.
 * onTouchEvent uses those icon rects and the mark bounds on ACTION_DOWN to delete, edit or select,
 * and on ACTION_MOVE moves the selected mark while it still overlaps insetRect. Selection changes
 * are reported through MarkListener.
 */
package cn.calmebex.photomarker.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.exifinterface.media.ExifInterface

import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.DialogHelper
import unnamed.Dimens
import unnamed.Drawables
import unnamed.Strings
import unnamed.TemplateSettings
import unnamed.l65
import unnamed.loadExif
import unnamed.wc1

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Acts as its own CoroutineScope, so the launch in the photo setter runs in the context returned
 * by wc1.a().
 */
class WatermarkIV(context: Context, attrs: AttributeSet?): AppCompatImageView(context, attrs), CoroutineScope {

    /** watermark selection listener */
    interface MarkListener {
        /** invoked when a mark is tapped/selected or cleared */
        fun onMarkSelected(mark: WaterMark?, isSelected: Boolean)
        /** invoked when a mark should be edited */
        fun onMarkRemoveRequested(mark: WaterMark)
    }

    /**
     * When true, tapping the delete icon opens a confirmation dialog and removes the mark only on
     * confirm; when false it removes the mark at once.
     */
    var bShowDeletePrompt = false
    // view bounds, updated on size change
    private val viewBounds = Rect()
    /**
     * Resolved on first use, which is the first draw of a selected mark, so no resource lookup
     * happens before then.
     */
    private val iconDiameter by lazy { resources.getDimension(Dimens.iconDiameter) }
    private val deleteBitmap by lazy { BitmapFactory.decodeResource(context.resources, Drawables.iconDelete) }
    /**
     * Replaced with an empty RectF by clearSelection, so contains() fails for taps while nothing
     * is selected.
     */
    private var deleteIconRect = RectF()
    private val editBitmap by lazy { BitmapFactory.decodeResource(context.resources, Drawables.iconEdit) }
    private var editIconRect = RectF()

    /**
     * Must be non-null before photo is assigned, because the loading coroutine dereferences it
     * with !!.
     */
    var srcPicBitmap: Bitmap? = null
    /**
     * Kept so reset and ExceptionLogger can cancel an unfinished load.
     */
    private var photoJob: Job? = null
    /**
     * Passed to launch so a failure inside the photo coroutine is logged instead of propagating.
     */
    private val exceptionHandler = ExceptionLogger(CoroutineExceptionHandler)
    override val coroutineContext: CoroutineContext
        get() = wc1.a()
    /**
     * Stays empty until the load coroutine fills it; onDraw draws no marks while it is empty.
     */
    private var photoRect = RectF()
    private var insetRect = RectF() // for keep dragging area in photo border
    /**
     * Reused buffer for imageMatrix values; index 0 is the X scale and index 4 the Y scale.
     */
    private val matrixValues = FloatArray(9)

    /**
     * Dashes of 20 px drawn and 20 px skipped, starting with no phase offset.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(20f, 20f, 20f, 20f), 0f)
    // dashed border around the selected mark
    private val borderPaint = Paint().apply {
        this.color = Color.RED
        style = Paint.Style.STROKE
        isDither = true
        strokeWidth = 3f
        isAntiAlias = true
        pathEffect = dashEffect
    }

    // cached bitmap source rects to avoid per-frame allocations
    private val deleteSrcRect = Rect()
    private val editSrcRect = Rect()

    /**
     * Last accepted touch point; ACTION_MOVE measures its drag delta from here.
     */
    var startX = 0f
    var startY = 0f
    /**
     * Bitmap size after applying the EXIF and extra rotation swaps.
     */
    private var bitmapWidth = 0
    private var bitmapHeight = 0
    /**
     * The selected mark, or null; drives the outline, the icons and dragging.
     */
    private var currentMark: WaterMark? = null
    /**
     * Receives ACTION_DOWN and every action other than ACTION_MOVE.
     */
    private val gestureDetector: GestureDetector = GestureDetector(context, GestureListener())

    private var listener: MarkListener? = null

    fun setListener(lis: MarkListener) {
        listener = lis
    }

    // photo data to be set after the corresponding bitmap loaded
    var photo: WMPhoto? = null
        set(value) {
            field=value
            // The field is stored first, so the coroutine reads the new value through photo.
            photoJob = launch(exceptionHandler) {
                if( photo?.exif()== null ){
                    photo!!.loadExif(context)
                }
                bitmapHeight = srcPicBitmap!!.height
                bitmapWidth = srcPicBitmap!!.width
                // rotation judgement
                val exif = photo?.exif()?.getAttributeInt( ExifInterface.TAG_ORIENTATION, 1)
                if( exif == 6 || exif == 8 ){
                    bitmapWidth = srcPicBitmap!!.height
                    bitmapHeight = srcPicBitmap!!.width
                }
                //consider addition rotation
                val extraRotationDegree = photo!!.rotationSteps()
                if (extraRotationDegree>0) {
                    // Only quarter turns are applied; for example 5 steps gives 5 % 4 * 90 = 90
                    // degrees, while 4 steps passes the check above but rotates by 0.
                    val rotation = photo!!.rotationSteps() % 4 * 90
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    srcPicBitmap = Bitmap.createBitmap( // create rotated bitmap
                        srcPicBitmap!!, 0, 0, srcPicBitmap!!.width, srcPicBitmap!!.height, matrix, false
                    )
                }
                // The bitmap is set inside the wc1.c() context, and the rest of the coroutine
                // continues after it returns.
                withContext(wc1.c()) { // show the (possibly rotated) bitmap
                    setImageBitmap(srcPicBitmap)
                }
                //consider addition rotation
                if( photo!!.rotationSteps()%4==1 || photo!!.rotationSteps()%4 == 3 ){ // 90 or 270 degrees: swap width and height
                    val t = bitmapWidth
                    bitmapWidth = bitmapHeight
                    bitmapHeight = t
                }
                // determine the image bounds in circumstance of fit center
                imageMatrix.getValues(matrixValues)
                val h = (matrixValues[4] * srcPicBitmap!!.height)
                val w = (matrixValues[0] * srcPicBitmap!!.width)
                if (scaleType == ImageView.ScaleType.FIT_CENTER) {
                    // Centers the scaled image in the measured view; with a 1080 px wide view and
                    // w = 1000 the left edge is 540 - 500 = 40.
                    photoRect.left = (measuredWidth / 2 - w / 2f)
                    photoRect.top = (measuredHeight / 2 - h / 2f)
                    photoRect.right = (photoRect.left + w)
                    photoRect.bottom = (photoRect.top + h)
                }
                // Redraws so onDraw sees the new photoRect.
                invalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing beyond the base image is drawn until a bitmap, a computed photoRect and a photo
        // all exist.
        srcPicBitmap ?: return

        if (photoRect.isEmpty) return

        val photo = photo ?: return

        // drawMarks may return a mark; when it has hasClickLatLong set, it is passed to the
        // listener as an edit request once, and its pending flag is cleared so the next frame does
        // not repeat the request.
        photo.drawMarks(canvas, photoRect)?.let { faceDate ->
            if (faceDate.hasClickLatLong) {
                // currentMark is set only for the duration of the callback and then cleared again.
                currentMark = faceDate
                listener?.onMarkRemoveRequested(faceDate)
                currentMark = null
                faceDate.setClickPending(false)
            }
        }

        // draw bounds of selected mark
        currentMark?.let { mark ->
            // 1: address mark, 2: date mark
            val hasBoundary = when (mark.markType()) {
                1 -> photo.isAddressShown()
                2 -> photo.dateMode()>0
                // Type 4 marks get an outline whatever their content; unknown types need non-empty
                // text.
                4 -> true
                else -> mark.text().isNotEmpty()
            }
            // If the mark should not show a boundary, no outline or icons are drawn and the icon
            // rects keep their last positions.
            if (hasBoundary) {
                canvas.drawPath(mark.outline(), borderPaint)
                // set icon positions
                mark.iconPositions().let {
                    deleteIconRect.run {
                        // Each icon is a square of iconDiameter centered on its position; a center
                        // of (100, 50) with diameter 48 gives left 76, top 26, right 124, bottom
                        // 74.
                        left = it[0] - iconDiameter / 2f
                        top = it[1] - iconDiameter / 2f
                        bottom = top + iconDiameter
                        right = left + iconDiameter
                    }
                    editIconRect.run {
                        left = it[2] - iconDiameter / 2f
                        top = it[3] - iconDiameter / 2f
                        bottom = top + iconDiameter
                        right = left + iconDiameter
                    }
                }
                // draw icons, reuse cached src rects
                deleteSrcRect.left = 0; deleteSrcRect.top = 0
                // The source rect spans the whole icon bitmap, so the icon is scaled to fit the
                // destination square.
                deleteSrcRect.right = deleteBitmap.width; deleteSrcRect.bottom = deleteBitmap.height
                canvas.drawBitmap(deleteBitmap, deleteSrcRect, deleteIconRect, null)

                editSrcRect.left = 0; editSrcRect.top = 0
                editSrcRect.right = editBitmap.width; editSrcRect.bottom = editBitmap.height
                canvas.drawBitmap(editBitmap, editSrcRect, editIconRect, null)
            }
        } ?: clearSelection()

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Records the full view area from the new size.
        viewBounds.set(0, 0, w, h)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Calling super keeps the base view's touch handling, but the return value below decides
        // consumption.
        super.onTouchEvent(event)

        // Touches are consumed but ignored until a photo is set.
        if (photo == null) return true

        when( event.action){
            MotionEvent.ACTION_DOWN->{
                startX = event.x
                startY = event.y
                // With a mark selected, the order of checks is delete icon, then edit icon, then a
                // tap on a different spot.
                currentMark?.let {
                    if (deleteIconRect.contains(startX, startY)) {
                        val title = context.getString(Strings.deleteTitle)
                        if (bShowDeletePrompt) {
                            val message = context.getString(Strings.deleteMessage)
                            DialogHelper.showConfirmDialog(
                                context,
                                title = title, message = message,
                                positiveText = context.getString(Strings.confirm)
                            ) {
                                // Runs only when the dialog's positive button is used, and removes
                                // the mark that is current at that moment.
                                photo?.removeMark(currentMark!!)
                                clearSelection()
                                invalidate()
                            }
                        }else{
                            photo?.removeMark( it )
                            clearSelection()
                            invalidate()
                        }
                    }else if(editIconRect.contains(startX, startY)){
                        // Address marks are sent for editing only when they already hold an
                        // address; other marks are sent unconditionally.
                        if (it is AddressWaterMark){
                          if(it.address() != null){
                              listener?.onMarkRemoveRequested( it )
                              clearSelection()
                              invalidate()
                          }
                        }else{
                            listener?.onMarkRemoveRequested( it )
                            clearSelection()
                            invalidate()
                        }

                    }else{
                        // A tap inside the selected mark keeps it selected so the following moves
                        // drag it; a tap outside drops it and looks for another mark under the
                        // finger.
                        if(!it.bounds().contains(startX.toInt(), startY.toInt())){
                            clearSelection()
                            selectMarkAt(event.x, event.y)
                            postInvalidate()
                        }
                    }
                }?:let{
                    // With no selection, the down event only tries to select a mark.
                    selectMarkAt(event.x, event.y)
                    postInvalidate()
                }

                // pass the event to the gesture detector
                gestureDetector.onTouchEvent(event)

                // Reports the tap as a click on every ACTION_DOWN that reaches this point.
                performClick()
            }
            MotionEvent.ACTION_MOVE->{
                if ( null != currentMark ) {
                    // Delta from the last accepted point, so a rejected move adds to the next one.
                    val dx = event.x - startX
                    val dy = event.y - startY
                    currentMark?.let { mark ->
                        // check drag bounds
                        val markInset = RectF(mark.left(), mark.top(), mark.right(), mark.bottom())
                        markInset.offset(dx, dy)
                        // Two rects overlap on an axis when their center distance is below half
                        // their summed sizes; an 800 px wide drag area centered at 500 and a 200
                        // px mark centered at 1000 give 500 < 500, false, so the move is rejected.
                        val b1 = abs(insetRect.centerX() - markInset.centerX()) < (insetRect.width() + markInset.width()) / 2f
                        val b2 = abs(insetRect.centerY() - markInset.centerY()) < (insetRect.height() + markInset.height()) / 2f
                        if (b1 && b2) { // still overlaps the drag area
                            mark.setLeft(markInset.left)
                            mark.setTop(markInset.top)
                            mark.setRight(markInset.right)
                            mark.setBottom(markInset.bottom)
                            // The anchor advances only on accepted moves.
                            startX = event.x
                            startY = event.y
                            photo?.setModified(true)
                            invalidate()
                        }
                    }
                }
            }
            else -> {
                // other actions go to the gesture detector
                gestureDetector.onTouchEvent(event)
            }
        }
        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true
    }

    /** Gesture listener; long press currently does nothing. */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Overridden with an empty body, so a long press has no effect.
         */
        override fun onLongPress(e: MotionEvent) {
        }
    }


    /**
     * Overridden so the click call in onTouchEvent goes through this view's click handling.
     */
    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Delegates to the base view without changes.
     */
    override fun setOnTouchListener(l: View.OnTouchListener?) {
        super.setOnTouchListener(l)
    }

    /** Clear current selection and internal state, notify listener. */
    private fun clearSelection() {
        // Does nothing when no mark is selected, so it can be called on every frame without
        // notifying the listener again.
        currentMark?.let {
            currentMark = null
            startX = 0f
            startY = 0f
            // notify listener about deselection if it provided one
            if (listener != null && scaleType != ImageView.ScaleType.MATRIX) listener?.onMarkSelected(null, false)
            // Fresh empty rects stop taps at the old icon positions from matching.
            deleteIconRect = RectF()
            editIconRect = RectF()
        }
    }

    /** Select the first watermark whose bounds contain (x,y), checking address, date, image
     * and other marks in turn, then update the drag area for it.*/
    private fun selectMarkAt(x: Float, y: Float) {
        // Requires a photo; onTouchEvent returns early when it is null, before any call here.
        val photo = photo!!
        val _x = x.toInt()
        val _y = y.toInt()
        // address mark
        if (photo.isAddressShown()){
            val faceDate = photo.addressMark()
            if (faceDate != null && faceDate.bounds().contains(_x, _y)) {
                // A locked address mark under the finger is not selected, and the lower layers are
                // still searched.
                if (faceDate.lockState() == 0) {
                    currentMark = faceDate
                    listener?.onMarkSelected( faceDate, true )
                } else {
                    currentMark = null
                }
            }
        }
        // Each layer is searched only if the ones before it selected nothing.
        if (currentMark == null) {
            // date mark
            if (photo.dateMode() > 0) {
                val defaultMark = photo.dateMark()
                if (defaultMark != null && defaultMark.lockState() == 0 && defaultMark.bounds().contains(_x, _y)) {
                    currentMark = defaultMark
                    listener?.onMarkSelected( defaultMark, true )
                }
            }
        }
        // Only the first image mark containing the point is considered; if it is locked, image
        // marks beneath it in the list are not tried.
        if (currentMark == null) {
            // image marks
            currentMark = photo.imageMarks().firstOrNull { it.bounds().contains(_x, _y) }?.let { mark ->
                if (mark.lockState() == 0) {
                    listener?.onMarkSelected( mark, true )
                    mark
                } else null
            }
        }
        if (currentMark == null){
            // other marks
            currentMark = photo.waterMarks().firstOrNull { it.bounds().contains(_x, _y) }?.let { mark ->
                if (mark.lockState() == 0) {
                    listener?.onMarkSelected( mark, true )
                    mark
                } else null
            }
        }
        // The drag area is computed once per selection, based on the selected mark's size.
        if (currentMark != null) {
            startX = x
            startY = y
            val padding = TemplateSettings.markPadding()
            // The inset is the larger of padding plus border padding and 60% of the mark's shorter
            // side; padding 10, border 5 and a 200x100 mark give max(15, 60) = 60.
            val stockPadding = max(
                padding + currentMark!!.borderPadding(),
                0.6f * min(currentMark!!.right() - currentMark!!.left(), currentMark!!.bottom() - currentMark!!.top())
            )
            // photoRect shrunk by that inset on every side; a drag is accepted while the mark
            // still overlaps this area.
            insetRect = RectF(
                photoRect.left + stockPadding,
                photoRect.top + stockPadding,
                photoRect.right - stockPadding,
                photoRect.bottom - stockPadding
            )
        }
    }

    /** Cancel any loading / processing and reset view state. */
    fun reset() {
        // Clears the selection before the photo is dropped, so the listener sees a deselection
        // first.
        clearSelection()
        srcPicBitmap = null
        // Cancels the load only if it is still running, and forgets the job after cancelling.
        photoJob?.run { if(!isCompleted) { cancel(); photoJob = null } }
        photoRect = RectF()
        // Assigning photo runs its setter again.
        photo = null
        setImageDrawable(null)
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so launch uses it as the handler for the
     * photo coroutine.
     */
    private inner class ExceptionLogger(key: CoroutineExceptionHandler.Key):AbstractCoroutineContextElement(key),CoroutineExceptionHandler{
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Logs only the exception message at debug level, under the tag built from this view's
            // class.
            Log.d(
                l65.b(this@WatermarkIV.javaClass).e(),
                "devcoThrow Exception in devco-PhotoMarker: ${exception.message}"
            )
            // Cancels the photo job after a failure so it does not continue.
            photoJob?.run { cancel() }
        }

    }

}
