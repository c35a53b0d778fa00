/*
 * Holds one photo's watermark settings (address, date, free text and image marks, plus a main
 * mark) and draws them onto a canvas. Moshi persists the non-transient fields. Each construction
 * loads the four show flags from shared preferences, and savePreferences writes them back. When
 * drawing, each mark reuses its stored rect, rescaled to the current bitmap by fitToArea; if that
 * rect is empty, a fresh layout comes from computeAddressBounds or computeWatermarkBounds. The
 * rect and the area it was laid out in are then written back onto the mark. resetPositions zeroes
 * those rects and clears occupiedRects, so the next draw lays every shown mark out again.
 */
package cn.calmebex.photomarker.dt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.net.Uri
import android.text.StaticLayout
import android.text.TextPaint

import androidx.exifinterface.media.ExifInterface

import app.bitmap.decodeBitmapUriXY
import app.bitmap.setupTextPaint

import cn.calmebex.photomarker.PreApp

import com.squareup.moshi.JsonClass

import photos.RectTopComparator

import kotlin.math.abs
import kotlin.math.ceil

// 单个图片的水印设置
@JsonClass(generateAdapter = true)
class WMPhoto {
    var count = 0
    var mainWatermark: WaterMark? = null
    var dateWatermark: DateWatermark? = null
    var addressWatermark: AddressWaterMark? = null

    var allWatermarks: List<WaterMark>? = null
    var savedImageWatermarks: MutableList<ImageWaterMark>? = null
    var savedRects: List<RectF>? = null

    /**
     * Transient fields are left out of the JSON, so these fields start from their initial values
     * after a load.
     */
    @Transient
    var loaded: Boolean = false

    /**
     * drawMarks hands this to every text mark whose wmType is 3, just before it draws.
     */
    @Transient
    var exifInterface: ExifInterface? = null

    /**
     * These are drawn before every other mark, so text marks appear on top of images.
     */
    @Transient
    var imageWatermarks = mutableListOf<ImageWaterMark>()

    var name: String = ""
    var uri: Uri = Uri.parse("")
    var enabled = false

    var showDefaultText = true
    var showDate = true
    var showAddressIcon = true
    @Transient
    val textWatermarks = mutableListOf<WaterMark>()
    var showAddress = false

    @Transient
    var occupiedRects = mutableListOf<RectF>()

    /**
     * The editor page's layout area. When it is empty, drawBitmap draws directly. It also caps the
     * upward stacking in computeWatermarkBounds and sets the size limit for addImageWatermark.
     */
    var bounds = RectF()

    /**
     * The rect is measured from the right edge and is textWidth + textHeight + 2·padding wide.
     * Example: area width 1000, startXRatio 0.1, text 200, height 40, padding 10 gives right = 900
     * and left = 1000 − 240 − 20 − 100 = 640.
     */
    fun computeAddressBounds(area: RectF, scaled: Boolean): RectF {
        var paint = addressWatermark!!.paint
        var padding = addressWatermark!!.padding.toFloat()
        // A scaled layout builds a fresh paint with the scaling flag and multiplies the padding by
        // the mark's scale, so the rect matches the size the text is drawn at.
        if (scaled) {
            paint = TextPaint().apply {
                this.setupTextPaint(addressWatermark!!, true)
            }
            padding = (padding * addressWatermark!!.scale).toFloat()
        }
        val textWidth = paint.measureText(addressWatermark!!.displayText.trim())
        // fontMetrics.top is negative, so its absolute value plus bottom gives the full line
        // height.
        val textHeight = abs(paint.fontMetrics.top) + paint.fontMetrics.bottom
        val right = area.right - (textWidth + textHeight)

        val rect = RectF()
        rect.left = right - padding * 2 - area.width() * addressWatermark!!.startXRatio
        // A start ratio above 0.97 pins the mark to the bottom edge, whatever its exact value.
        if (addressWatermark!!.startYRatio > 0.97f) {
            rect.top =
                area.bottom - textHeight - padding * 2
        } else {
            rect.top = area.top + area.height() * addressWatermark!!.startYRatio
        }
        rect.right = area.right - area.width() * addressWatermark!!.startXRatio
        rect.bottom =
            textHeight + rect.top + padding * 2
        return rect
    }

    /**
     * Text wider than maxWidthRatio of the area is wrapped by StaticLayout at that width. Example:
     * area 1000, ratio 0.5, text measuring 700 gives a 500-wide layout, and the height covers
     * every wrapped line.
     */
    fun computeWatermarkBounds(wm: WaterMark, area: RectF, scaled: Boolean): RectF {
        var tempPaint = TextPaint()
        tempPaint.setupTextPaint(wm)
        var tempPadding = wm.padding
        if (scaled) {
            tempPaint = TextPaint().apply {
                this.setupTextPaint(wm, true)
            }
            // The scaled padding is truncated to an int.
            tempPadding = (tempPadding * wm.scale).toInt()
        }
        val textWidth = tempPaint.measureText(wm.displayText.trim())
        val scaledTextWidth = if (textWidth > area.width() * wm.maxWidthRatio) {
            area.width() * wm.maxWidthRatio
        } else {
            textWidth

        }
        val multiLineText = StaticLayout.Builder.obtain(
            wm.displayText,
            0,
            wm.displayText.length,
            tempPaint,
            ceil(scaledTextWidth).toInt()
        ).build()

        val tempWidth: Float = multiLineText.width.toFloat()
        val tempHeight: Float = multiLineText.height.toFloat()

        val rect = RectF()
        // The left edge sits one padding in from the start point, and the right edge adds one more
        // padding after the text width.
        rect.left =
            area.left + tempPadding + area.width() * wm.startXRatio
        rect.right = rect.left + tempWidth + tempPadding
        if (wm.startYRatio > 0.97f) {
            rect.top = area.bottom - tempHeight - tempPadding * 2
        } else {
            rect.top = area.top + area.height() * wm.startYRatio

        }
        rect.bottom = rect.top + tempHeight + tempPadding * 2

        //避免重叠，位置自动偏移
        if (wm.startYRatio < 0.98f || wm.startXRatio != 0f) {
            // 手动移动过的水印不做自动偏移
        } else {
            // Only a mark with startXRatio 0 and startYRatio of at least 0.98 gets here. A ratio
            // between 0.97 and 0.98 is pinned to the bottom above but is never stacked or
            // recorded.
            if (occupiedRects.isNotEmpty()) {
                if (occupiedRects.size > 1) {
                    // Overlaps are checked in the order RectTopComparator gives, not in insertion
                    // order, and every upward move affects the checks that follow.
                    occupiedRects.sortWith(RectTopComparator<RectF>())
                }
                occupiedRects.forEach {
                    if (rect.intersects(it.left, it.top, it.right, it.bottom)) {
                        // Example: a new rect at 900–960 that meets an occupied 900–960 rect
                        // (height 60) moves to 840–900. If that crosses bounds.top, the move is
                        // undone and the overlap stays.
                        rect.offset(0f, -it.height()) //向上堆叠
                        if (rect.top < bounds.top) { //超出顶部则退回
                            rect.offset(0.0f, it.height())
                        }
                        if (rect.right > bounds.right) { //向左偏一点点
                            rect.offset(-10f, 0.0f)
                        }
                    }
                }
            }
            // The rect is stored at its final, possibly moved, position, so later marks stack
            // above it.
            occupiedRects.add(rect)
        }
        return rect
    }


    /**
     * The flags are copied first because they decide which marks are copied. When a flag is off,
     * the existing address, date or text marks are left untouched rather than cleared. Copied
     * address and date marks get their text emptied.
     */
    fun copySettingsFrom(photo: WMPhoto) {
        showDefaultText = photo.showDefaultText
        showDate = photo.showDate

        showAddress = photo.showAddress
        showAddressIcon = photo.showAddressIcon
        mainWatermark = WaterMark()
        photo.mainWatermark?.let { mainWatermark!!.copyFrom(it) }
        if (showAddress) {
            addressWatermark = AddressWaterMark()
            photo.addressWatermark?.let { addressWatermark!!.copyFrom(it) }
            addressWatermark?.text = ""
        }
        if (showDate) {
            dateWatermark = DateWatermark()
            photo.dateWatermark?.let { dateWatermark!!.copyFrom(it) }
            dateWatermark?.text = ""
        }
        if (showDefaultText) {
            textWatermarks.clear()
            photo.textWatermarks.forEach {
                val tempWatermark = WaterMark()
                tempWatermark.copyFrom(it)
                textWatermarks.add(tempWatermark)
            }
        }
        imageWatermarks.clear()
        photo.imageWatermarks.forEach {
            // The copy reuses the source's insertBitmap object. Scale is set explicitly after
            // copyFrom.
            val m = ImageWaterMark(it.insertBitmap)
            m.copyFrom(it)
            m.scale = it.scale
            imageWatermarks.add(m)
        }
    }

    /**
     * Runs on every construction, so a new photo starts from the flags last saved by
     * savePreferences. The defaults apply when nothing is stored.
     */
    init {
        PreApp.appContext.getSharedPreferences(
            "sp_calmebex_photo_wms_default",
            Context.MODE_PRIVATE
        ).run {
            showDate = getBoolean(
                "sp_calmebex_photo_wms_default_show_date",
                true
            )
            showAddress = getBoolean(
                "sp_calmebex_photo_wms_default_show_address",
                false
            )
            showDefaultText =
                getBoolean(
                    "sp_calmebex_photo_wms_default_show_default_text",
                    true
                )
            showAddressIcon =
                getBoolean(
                    "sp_calmebex_photo_wms_default_show_address_icon",
                    true
                )
        }
    }

    /**
     * The marks keep their layout on the editor page ([bounds]). A draw on another size of the
     * photo, such as the saved file, lays them out for that draw and then puts their rects and
     * areas back.
     */
    suspend fun drawBitmap(canvas: Canvas, srcBitmap: Bitmap, isPreview: Boolean) {
        val area = RectF(0f, 0f, srcBitmap.width.toFloat(), srcBitmap.height.toFloat())
        // With no editor layout, or a bitmap the size of bounds, the layout made during this draw
        // is kept.
        if (bounds.isEmpty || area == bounds) return drawMarks(canvas, srcBitmap, isPreview, area)
        // Only address, date and text marks are saved and restored. Image marks, the main mark and
        // occupiedRects keep whatever this draw did to them.
        val marks = listOfNotNull(addressWatermark, dateWatermark) + textWatermarks
        val kept = marks.map {
            floatArrayOf(it.rectLeft, it.rectTop, it.rectRight, it.rectBottom,
                it.areaLeft, it.areaTop, it.areaRight, it.areaBottom)
        }
        try {
            drawMarks(canvas, srcBitmap, isPreview, area)
        } finally {
            // The restore is in finally, so the editor layout survives even if drawMarks throws or
            // is cancelled.
            marks.forEachIndexed { i, it ->
                val k = kept[i]
                it.rectLeft = k[0]; it.rectTop = k[1]; it.rectRight = k[2]; it.rectBottom = k[3]
                it.areaLeft = k[4]; it.areaTop = k[5]; it.areaRight = k[6]; it.areaBottom = k[7]
            }
        }
    }

    /**
     * Draws image marks, then address, then date, then text marks. In a preview, each text-based
     * mark's scale is replaced for the draw and restored afterwards. Because oldScale is read
     * first, any growth applied by fitToArea is undone as well.
     */
    private suspend fun drawMarks(canvas: Canvas, srcBitmap: Bitmap, isPreview: Boolean, area: RectF) {
        if (imageWatermarks.isNotEmpty()) {
            imageWatermarks.forEach {
                it.drawToBitmap(
                    canvas = canvas,
                    bitmap = srcBitmap,
                    isPreview = isPreview
                )
            }
        }
        // The address mark is drawn only when it has an icon bitmap.
        if (addressWatermark != null && showAddress && addressWatermark!!.iconBitmap != null) {
            val oldScale = addressWatermark!!.scale
            if (isPreview) {
                // Sizes the text from textScale relative to this bitmap's width.
                val scale = computeTextScale(addressWatermark!!, srcBitmap)
                addressWatermark!!.scale = scale
            }
            var rect: RectF = RectF(
                addressWatermark!!.rectLeft,
                addressWatermark!!.rectTop,
                addressWatermark!!.rectRight,
                addressWatermark!!.rectBottom
            )
            // A stored rect is reused, carried over to this bitmap's size. Only an empty (zeroed)
            // rect is recomputed, which is what resetPositions triggers.
            rect = fitToArea(addressWatermark!!, rect, area, isPreview)
            if (rect.isEmpty) {
                rect = computeAddressBounds(area, isPreview)
            }
            addressWatermark!!.rectLeft = rect.left
            addressWatermark!!.rectTop = rect.top
            addressWatermark!!.rectRight = rect.right
            addressWatermark!!.rectBottom = rect.bottom
            // The area drawn on is stored with the rect so the drawn position can later be
            // related to the area it was computed in.
            addressWatermark!!.areaLeft = area.left
            addressWatermark!!.areaRight = area.right
            addressWatermark!!.areaTop = area.top
            addressWatermark!!.areaBottom = area.bottom
            addressWatermark?.drawToBitmap(
                canvas = canvas, bitmap = srcBitmap, done = isPreview
            )
            if (isPreview) {
                addressWatermark!!.scale = oldScale
            }
        }

        // A date with empty display text is skipped, and its stored rect is left unchanged.
        if (dateWatermark != null && showDate && dateWatermark!!.displayText.isNotEmpty()) {
            val oldScale = dateWatermark!!.scale
            var rect: RectF = RectF(
                dateWatermark!!.rectLeft,
                dateWatermark!!.rectTop,
                dateWatermark!!.rectRight,
                dateWatermark!!.rectBottom
            )
            if (isPreview) {
                val scale = computeTextScale(dateWatermark!!, srcBitmap)
                dateWatermark!!.scale = scale
            }
            rect = fitToArea(dateWatermark!!, rect, area, isPreview)
            if (rect.isEmpty) {
                rect = computeWatermarkBounds(dateWatermark!!, area, isPreview)
            }
            dateWatermark!!.rectLeft = rect.left
            dateWatermark!!.rectTop = rect.top
            dateWatermark!!.rectRight = rect.right
            dateWatermark!!.rectBottom = rect.bottom
            dateWatermark!!.areaLeft = area.left
            dateWatermark!!.areaRight = area.right
            dateWatermark!!.areaTop = area.top
            dateWatermark!!.areaBottom = area.bottom

            dateWatermark?.drawToBitmap(
                canvas = canvas, bitmap = srcBitmap, done = isPreview
            )
            if (isPreview) {
                dateWatermark!!.scale = oldScale
            }
        }

        // Each text mark needs enabled set and non-empty display text before it is laid out and
        // drawn.
        if (textWatermarks.isEmpty() || !showDefaultText) {
            return
        } else {
            textWatermarks.forEach {
                //呈现用
                if (it.enabled) {
                    if (it.displayText.isNotEmpty()) { //不是空置的
                        var rect: RectF =
                            RectF(it.rectLeft, it.rectTop, it.rectRight, it.rectBottom)
                        val oldScale = it.scale
                        if (isPreview) {
                            val scale = computeTextScale(it, srcBitmap)
                            it.scale = scale
                        }
                        rect = fitToArea(it, rect, area, isPreview)
                        if (rect.isEmpty) {
                            rect = computeWatermarkBounds(it, area, isPreview)
                        }
                        // 类型 3 的水印使用照片的 exif 信息
                        if (it.wmType == 3) {
                            it.exif = exifInterface
                        }
                        it.rectLeft = rect.left
                        it.rectTop = rect.top
                        it.rectRight = rect.right
                        it.rectBottom = rect.bottom
                        it.areaLeft = area.left
                        it.areaRight = area.right
                        it.areaTop = area.top
                        it.areaBottom = area.bottom
                        it.drawToBitmap(canvas = canvas, bitmap = srcBitmap, done = isPreview)
                        if (isPreview) {
                            it.scale = oldScale
                        }
                    }
                }

            }
        }
    }

    /**
     * A rect laid out on another size of this photo (the editor's page, the saved file) is moved
     * to [area] in proportion, and in a scaled draw text not already sized to this bitmap's width
     * (textScale 1.0) grows by the same factor. An empty
     * rect, or one laid out on a bitmap as wide as this one, comes back as it is.
     */
    private fun fitToArea(wm: WaterMark, rect: RectF, area: RectF, scaled: Boolean): RectF {
        val laidOut = RectF(wm.areaLeft, wm.areaTop, wm.areaRight, wm.areaBottom)
        if (rect.isEmpty || laidOut.isEmpty || laidOut.width() == area.width()) return rect
        // Example: a rect laid out on a 1080-wide page and drawn on 4320 gives f = 4, so a left of
        // 100 becomes area.left + 400. The top is scaled by the same width factor.
        val f = area.width() / laidOut.width()
        // With textScale 1.0, computeTextScale leaves the scale unchanged, so only this step grows
        // the text to match the larger bitmap.
        if (scaled && wm.textScale == 1.0) wm.scale *= f
        return RectF(
            area.left + (rect.left - laidOut.left) * f, area.top + (rect.top - laidOut.top) * f,
            area.left + (rect.right - laidOut.left) * f, area.top + (rect.bottom - laidOut.top) * f
        )
    }

    /**
     * Each mark draws itself against area through drawScaled. Unlike drawMarks, nothing is laid
     * out or stored here, and the date is drawn without checking its text.
     */
    suspend fun drawPreviewBitmap(canvas: Canvas, area: RectF) {
        if (imageWatermarks.isNotEmpty()) {
            imageWatermarks.forEach {
                it.drawScaled(canvas, area)
            }
        }
        if (addressWatermark != null && showAddress && addressWatermark!!.iconBitmap != null) {
            addressWatermark!!.drawScaled(canvas, area)
        }
        if (dateWatermark != null && showDate) {
            dateWatermark!!.drawScaled(canvas, area)
        }
        if (textWatermarks.isEmpty() || !showDefaultText) {
            return
        } else {
            textWatermarks.forEach {
                if (it.enabled) {
                    it.drawScaled(canvas, area)
                }
            }
        }
    }

    suspend fun addImageWatermark(uri: Uri, context: Context) {
        // An added image is decoded to at most half the editor page's width and height.
        val defaultImageMaxWidth = (bounds.width() / 2).toInt()
        val defaultImageMaxHeight = (bounds.height() / 2).toInt()
        val defaultScale = 1f
        val bitmap = decodeBitmapUriXY(
            context.contentResolver,
            uri,
            true,
            defaultScale,
            defaultImageMaxWidth,
            defaultImageMaxHeight
        ) ?: return
        // A failed decode returns null above, and then no watermark is added.
        val waterMark = ImageWaterMark(bitmap)
        waterMark.imageUri = uri
        imageWatermarks.add(waterMark)
    }

    /**
     * The target width is textScale times the bitmap width, divided by the measured width of
     * sampleText. Example: textScale 0.25 on a 4000-wide bitmap gives 1000, and a sample measuring
     * 250 gives scale 4.0. A textScale of exactly 1.0 returns 1.0 without measuring.
     */
    fun computeTextScale(wm: WaterMark, srcBitmap: Bitmap): Double {
        if (wm.textScale == 1.0) {
            return 1.0
        }
        val newtextWidth = wm.textScale * srcBitmap.width
        val tempPaint = TextPaint().apply {
            setupTextPaint(wm)
        }
        var scale =
            (newtextWidth / tempPaint.measureText(wm.sampleText)).toDouble()
        return scale
    }

    /**
     * Zeroed rects come back empty from fitToArea, so the next drawMarks recomputes every shown
     * mark's position. Marks hidden at reset time keep their old rects and reuse them when shown
     * again.
     */
    fun resetPositions() {
        if (showAddress && addressWatermark != null) {
            addressWatermark!!.apply {
                rectLeft = 0f
                rectTop = 0f
                rectBottom = 0f
                rectRight = 0f
                areaLeft = 0f
                areaTop = 0f
                areaBottom = 0f
                areaRight = 0f
            }
        }
        if (showDate && dateWatermark != null) {
            dateWatermark!!.apply {
                rectLeft = 0f
                rectTop = 0f
                rectBottom = 0f
                rectRight = 0f
                areaLeft = 0f
                areaTop = 0f
                areaBottom = 0f
                areaRight = 0f
            }
        }
        if (showDefaultText) {
            textWatermarks.forEach {
                it.apply {
                    rectLeft = 0f
                    rectTop = 0f
                    rectBottom = 0f
                    rectRight = 0f
                    areaLeft = 0f
                    areaTop = 0f
                    areaBottom = 0f
                    areaRight = 0f
                }
            }
        }
        // Clearing this restarts the stacking, so recomputed marks do not dodge rects from the
        // previous layout.
        occupiedRects.clear()
    }

    /**
     * Writes the four flags under the same keys that init reads. apply() commits in memory at once
     * and writes to disk in the background.
     */
    fun savePreferences() {
        //保存文字显示状态
        val pref = PreApp.appContext.getSharedPreferences(
            "sp_calmebex_photo_wms_default",
            Context.MODE_PRIVATE
        )
        with(pref.edit()) {
            putBoolean(
                "sp_calmebex_photo_wms_default_show_date",
                showDate
            )
            putBoolean(
                "sp_calmebex_photo_wms_default_show_address",
                showAddress
            )
            putBoolean(
                "sp_calmebex_photo_wms_default_show_default_text",
                showDefaultText
            )
            putBoolean(
                "sp_calmebex_photo_wms_default_show_address_icon",
                showAddressIcon
            )
            apply()
        }
    }
}
