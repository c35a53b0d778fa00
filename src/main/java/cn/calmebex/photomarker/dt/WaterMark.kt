/*
 * Holds the settings of one text watermark and draws it onto a Canvas in three ways: a live
 * preview (draw), a final export (drawToBitmap) and a scaled editor thumbnail (drawScaled). In
 * renderMode 0 a single StaticLayout block is placed and rotated. In renderMode 1 a BitmapShader
 * is painted across a whole region. The fields are loaded in init from a SharedPreferences file
 * named after the runtime class, so each subclass keeps its own store, and the save and set
 * methods write back to the same keys. The area fields mark the part of the image the watermark
 * may use; drawSuspend and drawPreviewBmpTile overwrite them for the duration of a call and then
 * restore them. drawLayout writes the drawn box back into the rect fields and the start ratios.
 * PreApp.appContext must be set before any instance is built, because every persistence call
 * dereferences it with !!.
 */
package cn.calmebex.photomarker.dt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint

import androidx.exifinterface.media.ExifInterface

import app.bitmap.isChineseLocale
import app.bitmap.buildTextBitmapShaderLine
import app.bitmap.setupTextPaint

import cn.calmebex.photomarker.PreApp
import cn.calmebex.photomarker.R

import com.squareup.moshi.JsonClass

import app.coroutine.formatTagValue
import app.coroutine.translateTagName

import kotlinx.coroutines.newSingleThreadContext

import kotlin.math.ceil

@JsonClass(generateAdapter = true)
open class WaterMark(
    wmType: Int = 0
) {

    /**
     * Created once per instance and reused by drawLayout, which runs setupTextPaint on it again on
     * each call so it follows the current fields.
     */
    val paint: TextPaint by lazy {
        TextPaint().apply { setupTextPaint(this@WaterMark) }
    }


    var autoColor = false

    /**
     * When true, drawText and drawLayout replace textColor with the inverted average colour of the
     * image under the box before drawing, and the new textColor stays on the instance afterwards.
     */
    var colorFromImage = false

    /**
     * Box of the last layout in image coordinates. drawLayout writes it; drawScaled,
     * computeCorners and clipRegion read it, and drawText uses rectTop when useRelativeY is false.
     */
    var rectLeft = 0f
        set(v) {
            field = v
        }
    var rectTop = 0f
        set(v) {
            field = v
        }
    var rectRight = 0f
        set(v) {
            field = v
        }
    var rectBottom = 0f
        set(v) {
            field = v
        }

    /**
     * Region of the image the watermark may occupy. Its width is the divisor for textScale, scale
     * and startXRatio, so it must be non-empty before those are computed; a zero width gives
     * Infinity or NaN.
     */
    var areaLeft = 0f
    var areaTop = 0f
    var areaRight = 0f
    var areaBottom = 0f


    @Transient
    var exif: ExifInterface? = null

    /**
     * When true, drawText takes the top from startYRatio times the bitmap height; when false, it
     * uses rectTop as it stands.
     */
    var useRelativeY = false

    /**
     * 0 lays out plain text and 1 paints through a shader. Setting 0 drops any cached shader, so a
     * later switch back to 1 draws nothing in draw until a new shader is assigned.
     */
    var renderMode = 0
        set(value) {
            field = value
            if (value == 0) {
                shader = null
            }
        }

    @Transient
    var shader: BitmapShader? = null

    @Transient
    var typeface: Typeface? = null

    /**
     * A fixed sample whose measured width, divided by the area width, gives textScale.
     */
    @Transient
    val sampleText = "Text中文123"

    /**
     * corners also depend on the rect fields, whose setters do not recompute them, so clipRegion
     * calls computeCorners again before using them.
     */
    var degree = 0.0F
        // 角度发生变化时，更新四角坐标
        set(value) {
            field = value
            computeCorners()
        }


    /**
     * A value of 3 makes displayText build its text from an EXIF tag.
     */
    var wmType = wmType

    var style: Paint.Style = Paint.Style.FILL

    var strokeWidth = 2f

    /**
     * ExifInterface tag name read when wmType is 3; an empty string keeps the plain text.
     */
    var exifTag: String = ""

    /**
     * Ratio of sampleText width to area width. For example, a 150 px sample in a 1000 px area
     * gives 0.15. Recomputed by draw in mode 1 and by drawLayout.
     */
    var textScale = 1.0


    /**
     * Sets the ratio in memory, then persists it under the same key that init and saveConfig use,
     * in the file for this runtime class.
     */
    fun setStartX(v: Float) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        startXRatio = v
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putFloat("sp_calmebex_wm_config_key_start_x_position", v)
        editor.commit()
        editor.apply()
    }

    /**
     * Same as setStartX but for the vertical ratio.
     */
    fun setStartY(v: Float) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        startYRatio = v
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putFloat("sp_calmebex_wm_config_key_start_y_position", v)
        editor.apply()
    }


    /**
     * Persists only the text key; the text field itself is left unchanged.
     */
    fun saveText(s: String) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("sp_calmebex_wm_config_key_text", s)
        editor.apply()
        editor.apply()
    }

    /**
     * Synchronous preview path. It dispatches on renderMode and forces ratio-based vertical
     * placement for later drawText calls.
     */
    open fun draw(canvas: Canvas, bitmap: Bitmap) {

        // Drawing here always switches to ratio-based vertical placement.
        useRelativeY = true

        when {
            // With renderMode 1 and no shader, neither branch matches and nothing is drawn.
            renderMode == 1 && shader != null -> {

                val textPaint = TextPaint()
                textPaint.setupTextPaint(this)

                // The paint is set up only to measure sampleText; it does not draw here.
                textScale = textPaint.measureText(sampleText).toDouble() /
                        (areaRight - areaLeft)
                val borderedPaint = TextPaint()
                // A BitmapShader tiles in the canvas's local coordinates, so the translate below
                // moves the tile origin to the area's top-left corner.
                borderedPaint.shader = shader
                canvas.save()
                canvas.translate(areaLeft, areaTop)
                canvas.drawRect(
                    0f, 0f, (areaRight - areaLeft), (areaBottom - areaTop),
                    borderedPaint
                )
                canvas.restore()

            }

            renderMode == 0 -> drawLayout(canvas, bitmap)

            else -> {}
        }

    }

    /**
     * Export path. done is passed through to setupTextPaint and also decides whether padding is
     * scaled and width is capped.
     */
    open suspend fun drawToBitmap(canvas: Canvas, bitmap: Bitmap, done: Boolean) {
        if (renderMode == 1) {
            drawSuspend(canvas, bitmap, done)
        } else {
            drawText(canvas, bitmap, done)
        }
    }


    /**
     * Draws one rotated text block whose top-left corner comes from startXRatio, and from
     * startYRatio or rectTop, applied to the bitmap size.
     */
    open suspend fun drawText(canvas: Canvas, bitmap: Bitmap, done: Boolean) {

        val textPaint = TextPaint()
        textPaint.setupTextPaint(this, done)

        // Padding grows with scale only on the final pass. For example, padding 15 with scale 2.0
        // gives 30.
        val pad = (padding * (if (done) scale else 1.0)).toFloat()
        // 缩放时宽度要计算在内
        val length = textPaint.measureText(displayText)
        val layoutWidth = length

        // The width is capped only when done. On a 1000 px bitmap with ratio 0.9 the cap is 900,
        // so 1200 px of text wraps onto several lines. Otherwise the layout is as wide as one line
        // and does not wrap.
        val width = if (done && layoutWidth > bitmap.width * maxWidthRatio) {
            bitmap.width * maxWidthRatio
        } else {
            layoutWidth
        }

        val builder: StaticLayout.Builder =
            StaticLayout.Builder.obtain(displayText, 0, displayText.length, textPaint, ceil(width).toInt())
        val top = if (useRelativeY) {
            bitmap.height * startYRatio
        } else {
            rectTop
        }
        val layout = builder.build()
        // The box includes padding on both sides. With startXRatio 0.1 on a 1000 px bitmap and a
        // 300 px layout with pad 15, it spans x 100 to 430.
        val rect = RectF(
            bitmap.width * startXRatio, top, layout.width + bitmap.width * startXRatio
                    + 2 * pad, layout.height + top + 2 * pad
        )


        // The colour is sampled before anything is drawn, and the paint is rebuilt so that the new
        // textColor takes effect.
        if (colorFromImage) {
            textColor = averageInvertedColor(rect, bitmap)
            textPaint.setupTextPaint(this, done)
        }
        canvas.save()
        // The origin moves to the text's top-left corner. rotatingRect, expressed relative to that
        // origin, spans the padded box, so the rotation turns the whole box about its centre.
        canvas.translate(rect.left + pad, rect.top + pad)
        val rotatingRect = RectF(-pad, -pad, rect.width() - pad, rect.height() - pad)
        canvas.rotate(degree, rotatingRect.centerX(), rotatingRect.centerY())

        // Draw background rect
        if (backgroundColor != Color.WHITE) {
            val rectPaint = Paint()
            rectPaint.color = backgroundColor
            rectPaint.style = Paint.Style.FILL
            canvas.drawRoundRect(
                rotatingRect,
                cornerRadius, cornerRadius, rectPaint
            )
        }

        // FILL and FILL_AND_STROKE draw the filled text; STROKE and FILL_AND_STROKE draw the
        // outline below, on top of it.
        if (style != Paint.Style.STROKE) {
            layout.draw(canvas)
        }

        // Draw stroke text
        if (style != Paint.Style.FILL) {
            // A temporary instance carries strokeColor and the STROKE style into setupTextPaint,
            // so this instance's textColor and style stay untouched. Its constructor still reads
            // SharedPreferences before copyFrom overwrites the fields. The outline reuses the
            // fill's wrap width so both lay out against the same bound.
            with(WaterMark()) {
                copyFrom(this@WaterMark)
                this.textColor = this@WaterMark.strokeColor
                this.style = Paint.Style.STROKE
                val textPaint2 = TextPaint()
                textPaint2.setupTextPaint(this, done)
                val static2 =
                    StaticLayout.Builder.obtain(
                        this@WaterMark.displayText,
                        0,
                        this@WaterMark.displayText.length,
                        textPaint2,
                        ceil(width).toInt()
                    )
                        .build()
                static2.draw(canvas)
            }
        }
        canvas.restore()
    }


    /**
     * Paints the shader-based watermark over the whole bitmap. The area fields are widened to the
     * full image while buildTextBitmapShaderLine reads this instance, and restored afterwards.
     */
    open suspend fun drawSuspend(canvas: Canvas, bitmap: Bitmap, done: Boolean) {

        val textPaint = TextPaint()
        textPaint.setupTextPaint(this, done)

        // A new single-thread context is made for each call and closed as soon as the shader
        // builder returns.
        val bitmapContext = newSingleThreadContext("Generate_Bitmap")

        val areaLeft2 = areaLeft
        val areaRight2 = areaRight
        val areaTop2 = areaTop
        val areaBottom2 = areaBottom
        // 将安全范围设置成全图
        areaLeft = 0F
        areaTop = 0F
        // The area becomes the full bitmap, starting at the origin.
        areaRight = 0 + bitmap.width.toFloat()
        areaBottom = areaTop + bitmap.height

        val backgroundPaint = Paint().apply {
            shader = buildTextBitmapShaderLine(this@WaterMark, textPaint, bitmapContext, done)
        }
        bitmapContext.close()

        canvas.save()
        // The shader fills the entire canvas from the origin.
        canvas.drawRect(
            0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(),
            backgroundPaint
        )
        canvas.restore()

        // The saved area is restored so that later preview and layout calls see the original
        // region.
        areaLeft = areaLeft2
        areaRight = areaRight2
        areaBottom = areaBottom2
        areaTop = areaTop2
    }

    /**
     * 编辑状态下随碎片缩放的的文字绘制
     *
     * @param canvas
     * @param rect
     */
    open suspend fun drawScaled(canvas: Canvas, rect: RectF) {
        // Modes other than 1 lay the text out here; mode 1 hands the work to drawPreviewBmpTile.
        if (renderMode != 1) {
            val originScale = scale
            // scale becomes preview width over area width. For example, 300 / 1200 = 0.25. It is
            // restored at the end, so export keeps its own value.
            scale = rect.width() / (areaRight - areaLeft).toDouble()

            val wpArea = RectF(areaLeft, areaTop, areaRight, areaBottom)
            val drawingRect = RectF(rectLeft, rectTop, rectRight, rectBottom)

            val textPaint1 = TextPaint()
            // Passes true, as the export path does, while scale holds the preview ratio.
            textPaint1.setupTextPaint(this, true)

            val measureTextSingle = textPaint1.measureText(displayText)

            val leftA = (drawingRect.left * scale)


            // The top is measured from the area's top and then scaled. For example, rectTop 500,
            // areaTop 100 and scale 0.25 give 100. When the area top is not positive, the raw
            // rectTop is scaled instead.
            val topC =
                if (wpArea.top > 0) {
                    (drawingRect.top - wpArea.top) * scale
                } else {
                    drawingRect.top * scale
                }

            // Same rule as topC, applied horizontally.
            val leftC =
                if (wpArea.left > 0) {
                    (drawingRect.left - wpArea.left) * scale
                } else {
                    leftA
                }

            val rectC = RectF()
            rectC.left = leftC.toFloat()
            rectC.top = topC.toFloat()

            val layoutWidth = measureTextSingle
            // The wrap cap here is measured against the preview rect's width.
            val width = if (layoutWidth > rect.width() * maxWidthRatio) {
                rect.width() * maxWidthRatio
            } else {
                layoutWidth
            }

            val builder = StaticLayout.Builder.obtain(
                displayText, 0, displayText.length,
                textPaint1, ceil(width).toInt()
            )
            val layout = builder.build()

            // Unlike drawText, padding is not multiplied by scale here.
            rectC.right = rectC.left + layout.width + padding * 2
            rectC.bottom = rectC.top + layout.height + padding * 2


            canvas.save()
            canvas.translate(rectC.left + padding, rectC.top + padding)

            val rotatingRect = RectF(
                -padding.toFloat(),
                -padding.toFloat(), rectC.width() - padding, rectC.height() - padding
            )
            canvas.rotate(
                degree, rotatingRect.centerX(), rotatingRect.centerY()
            )

            // Draw background rect
            if (backgroundColor != Color.WHITE) {
                val rectPaint = Paint()
                rectPaint.color = backgroundColor
                rectPaint.style = Paint.Style.FILL
                canvas.drawRoundRect(
                    rotatingRect, cornerRadius, cornerRadius,
                    rectPaint
                )
            }

            if (style != Paint.Style.STROKE) {
                layout.draw(canvas)
            }

            // The outline is drawn by changing this instance's textColor and style for one paint
            // setup, then putting both back.
            val originStyle = style
            if (originStyle != Paint.Style.FILL) {
                val originColor = textColor
                textColor = strokeColor
                style = Paint.Style.STROKE
                val textPaint2 = TextPaint()
                textPaint2.setupTextPaint(this, true)
                val layout2 =
                    StaticLayout.Builder.obtain(
                        displayText, 0, displayText.length,
                        textPaint2, ceil(width).toInt()
                    ).build()
                layout2.draw(canvas)
                textColor = originColor
                style = originStyle
            }
            canvas.restore()
            scale = originScale
        } else {
            drawPreviewBmpTile(canvas, rect)
        }
    }

    /**
     * Preview version of drawSuspend. It sets scale to the preview ratio and uses the preview rect
     * as the area while the shader is built, then restores the area and scale.
     */
    suspend fun drawPreviewBmpTile(canvas: Canvas, rect: RectF) {
        val originScale = scale
        scale = rect.width() / (areaRight - areaLeft).toDouble()
        val textPaint = TextPaint()
        textPaint.setupTextPaint(this, true)
        val bitmapContext = newSingleThreadContext("Generate_Bitmap")
        val areaLeft2 = areaLeft
        val areaRight2 = areaRight
        val areaTop2 = areaTop
        val areaBottom2 = areaBottom

        // The shader builder sizes its tiles from the area fields, so they are pointed at the
        // preview rect.
        areaLeft = rect.left
        areaTop = rect.top

        areaRight = rect.right
        areaBottom = rect.bottom

        val backgroundPaint = Paint().apply {
            shader = buildTextBitmapShaderLine(this@WaterMark, textPaint, bitmapContext, true)
        }
        bitmapContext.close()
        canvas.save()
        // The rect is drawn from the canvas origin using the preview's size, not its offset.
        canvas.drawRect(
            0F, 0F, rect.width(), rect.height(),
            backgroundPaint
        )
        canvas.restore()
        areaLeft = areaLeft2
        areaRight = areaRight2
        areaBottom = areaBottom2
        areaTop = areaTop2
        scale = originScale
    }


    /**
     * Samples a grid of up to 10 columns by 5 rows inside the rect, inverts each pixel's RGB
     * values while keeping its alpha, and returns the per-channel mean of those colors.
     * Points on row or column 0 or outside the bitmap are skipped. When no point is sampled, the
     * current textColor is returned.
     */
    fun averageInvertedColor(
        rect: RectF,
        bitmap: Bitmap
    ): Int {
        val list: MutableList<Int> = ArrayList()
        val limit = 10
        val limitY = 5
        var step = rect.width()
        val spotXArray: MutableList<Int> = ArrayList()
        // For example, a 200 px wide rect gives a step of 20, so the columns fall at left, left+20
        // and so on up to left+180. A rect 10 px wide or narrower uses a step of 1, which crowds
        // all columns into its first 10 pixels.
        if (step > limit.toFloat()) step /= limit.toFloat() else step = 1F
        for (i in 0 until limit) {
            // we check each point row by row and col by col
            spotXArray.add((i * step + rect.left).toInt())
        }
        step = rect.height()
        val spotYArray: MutableList<Int> = ArrayList()
        // The rows follow the same rule. For example, a 50 px high rect gives a step of 10.
        if (step > limitY.toFloat()) step /= limitY.toFloat() else step = 1F
        for (i in 0 until limitY) {
            spotYArray.add((i * step + rect.top).toInt())
        }
        val w = bitmap.width
        val h = bitmap.height
        for (x in spotXArray) {
            for (y in spotYArray) {
                // Add to list when no overflow
                if (x > 0 && x < w) {
                    if (y > 0 && y < h) {
                        val pixel = bitmap.getPixel(x, y)
                        val r = Color.red(pixel)
                        val g = Color.green(pixel)
                        val b = Color.blue(pixel)

                        // Get each color on each pixel of the rect
                        // Transform each color to opposite values
                        val aColor =
                            Color.argb(Color.alpha(pixel), 255 - r, 255 - g, 255 - b)
                        list.add(aColor)
                    }
                }
            }
        }

        // Return average color
        list.sort()
        if (list.isEmpty()) return textColor
        // Integer division truncates each channel. For example, reds of 10 and 13 average to 11.
        val avg = Color.argb(
            list.sumOf { Color.alpha(it) } / list.size,
            list.sumOf { Color.red(it) } / list.size,
            list.sumOf { Color.green(it) } / list.size,
            list.sumOf { Color.blue(it) } / list.size
        )
        return avg
    }

    /**
     * For wmType 3, when an exif source and tag are set, the text becomes "label: value". A tag
     * missing from the image leaves the plain text. The label is the localized name
     * only when permission is granted; otherwise the raw tag is shown.
     */
    val displayText: String
        get() {
            var text: String
            text = this.text
            if (wmType == 3) {
                val ex = exif
                if (ex != null) {
                    val tag = exifTag
                    if (tag.isNotEmpty()) {
                        // A tag that is missing from the image returns the plain text at once
                        // through the elvis operator.
                        val exifValue: String = ex.getAttribute(tag) ?: return text
                        // The locale check decides the flag passed to formatTagValue: 1 when true,
                        // 0 otherwise.
                        val granted = isChineseLocale()
                        val formattedValue =
                            formatTagValue(PreApp.appContext!!, tag, exifValue, ex, if (granted) 1 else 0)
                        val exifName = if (isChineseLocale()) translateTagName(tag) else tag
                        text = "$exifName: $formattedValue"
                    }
                }
            }
            return text
        }

    /**
     * Synchronous layout for renderMode 0. It measures the text, wraps it, draws it rotated, then
     * writes the resulting box back into the rect fields and the start ratios.
     */
    open fun drawLayout(canvas: Canvas, bitmap: Bitmap) {

        paint.setupTextPaint(this)
        val imgWidth = paint.measureText(displayText)

        val wpArea = RectF(areaLeft, areaTop, areaRight, areaBottom)
        val drawingRect = RectF(rectLeft, rectTop, rectRight, rectBottom)


        // The cap is measured against the area width. For example, an area of 1000 with ratio 0.9
        // wraps text wider than 900.
        val width = if (imgWidth > wpArea.width() * maxWidthRatio) {
            wpArea.width() * maxWidthRatio
        } else {
            imgWidth
        }

        val builder = StaticLayout.Builder.obtain(
            displayText,
            0, displayText.length, paint, ceil(width).toInt()
        )
        val static = builder.build()

        textScale = paint.measureText(sampleText).toDouble() / (areaRight - areaLeft)

        // left and top come from the stored rect fields; right and bottom are rebuilt from the
        // layout. For example, a 400 px wide layout with padding 15 gives right = left + 430.
        drawingRect.right = drawingRect.left + static.width + padding * 2
        drawingRect.bottom = drawingRect.top + static.height + padding * 2


        // Sampling uses drawingRect in image coordinates, before the rotation.
        if (colorFromImage) {
            textColor = averageInvertedColor(drawingRect, bitmap)
            paint.setupTextPaint(this)
        }

        canvas.save()
        canvas.translate(drawingRect.left + padding, drawingRect.top + padding)

        val rotatingRect = RectF(
            -padding.toFloat(),
            -padding.toFloat(), drawingRect.width() - padding,
            drawingRect.height() - padding
        )
        // 对矩形旋转
        canvas.rotate(
            degree,
            rotatingRect.centerX(), rotatingRect.centerY()
        )


        if (backgroundColor != Color.WHITE) {
            val rectPaint = Paint()
            rectPaint.color = backgroundColor
            rectPaint.style = Paint.Style.FILL
            canvas.drawRoundRect(
                rotatingRect, cornerRadius, cornerRadius,
                rectPaint
            )
        }

        if (style != Paint.Style.STROKE) {
            static.draw(canvas)
        }

        // Draw stroke text
        if (style != Paint.Style.FILL) {
            with(WaterMark()) {
                copyFrom(this@WaterMark)
                this.textColor = this@WaterMark.strokeColor
                this.style = Paint.Style.STROKE
                val textPaint2 = TextPaint()
                textPaint2.setupTextPaint(this)
                val static2 = StaticLayout.Builder.obtain(
                    this@WaterMark.displayText, 0,
                    this@WaterMark.displayText.length, textPaint2,
                    ceil(width).toInt()
                )
                    .build()
                static2.draw(canvas)
            }
        }
        canvas.restore()

        // The layout box replaces the stored rect, so the next call starts from the same corner.
        val tmpLeft = drawingRect.left

        rectLeft = drawingRect.left
        rectTop = drawingRect.top

        rectRight = drawingRect.right
        rectBottom = drawingRect.bottom

        // Ratios are taken relative to the area. For example, left 300 with area left 100 and
        // width 1000 gives 0.2.
        startXRatio = ((tmpLeft - wpArea.left) / wpArea.width()).toFloat()
        startYRatio = ((rectTop - wpArea.top) / wpArea.height()).toFloat()
    }

    /**
     * Writes every persisted setting in one edit. It stores displayText, so an EXIF watermark
     * saves its resolved label and value as plain text.
     */
    fun saveConfig() {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString("sp_calmebex_wm_config_key_text", displayText)
        // Stored sizes never go below 10. For example, 8 is saved as 10.
        editor.putFloat("sp_calmebex_wm_config_key_text_size", textSize.coerceAtLeast(10.0F))
        editor.putInt("sp_calmebex_wm_config_key_text_color", textColor)
        editor.putInt("sp_calmebex_wm_config_key_stroke_color", strokeColor)
        // Alpha is clamped into 0..255 before it is stored.
        var alpha = alpha
        if (alpha < 0) {
            alpha = 0
        }
        if (alpha > 255) {
            alpha = 255
        }
        editor.putInt("sp_calmebex_wm_config_key_alpha", alpha)
        editor.putFloat("sp_calmebex_wm_config_key_degree", degree)
        editor.putBoolean("sp_calmebex_wm_config_key_font_bold", bold)
        editor.putBoolean("sp_calmebex_wm_config_key_font_italic", italic)
        editor.putBoolean("sp_calmebex_wm_config_key_has_underline", underline)
        editor.putInt("sp_calmebex_wm_config_key_background_color", backgroundColor)

        editor.putFloat("sp_calmebex_wm_config_key_max_width_ratio", maxWidthRatio)

        editor.putFloat("sp_calmebex_wm_config_key_start_x_position", startXRatio)
        editor.putFloat("sp_calmebex_wm_config_key_start_y_position", startYRatio)
        editor.putInt("sp_calmebex_wm_config_key_text_padding", padding)

        editor.putFloat("sp_calmebex_wm_config_key_stroke_width", strokeWidth)
        // The style is stored as 0, 1 or 2, the same codes init decodes.
        editor.putInt(
            "sp_calmebex_wm_config_key_text_style", when (style) {
                Paint.Style.STROKE -> 1
                Paint.Style.FILL_AND_STROKE -> 2
                else -> 0
            }
        )

        editor.apply()
        editor.apply()
    }

    /**
     * Fraction of the bitmap, area or preview width beyond which text wraps.
     */
    open var maxWidthRatio = 0.9f

    /**
     * Clamps like saveConfig: 300 is stored as 255 and -4 as 0. The alpha field itself is not
     * changed.
     */
    fun saveAlpha(alpha: Int) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()
        var alpha = alpha
        if (alpha < 0) {
            alpha = 0
        }
        if (alpha > 255) {
            alpha = 255
        }
        editor.putInt("sp_calmebex_wm_config_key_alpha", alpha)
        editor.commit()
        editor.apply()
    }

    /**
     * Persists only; the backgroundColor field keeps its current value.
     */
    fun saveBackgroundColor(backgroundColor: Int) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putInt("sp_calmebex_wm_config_key_background_color", backgroundColor)
        editor.commit()
        editor.apply()
    }

    fun saveMaxWidthRatio(maxWidthRatio: Float) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putFloat("sp_calmebex_wm_config_key_max_width_ratio", maxWidthRatio)
        editor.commit()
        editor.apply()
    }

    fun saveAutoColor(autoColor: Boolean) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putBoolean("sp_calmebex_wm_config_key_auto_color", autoColor)
        editor.commit()
        editor.apply()
    }

    fun saveTextColor(textColor: Int) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putInt("sp_calmebex_wm_config_key_text_color", textColor)
        editor.commit()
        editor.apply()
    }

    /**
     * Unlike the other save methods, this one updates the field as well as the stored value.
     */
    fun setTextPadding(padding: Int) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        this.padding = padding
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putInt("sp_calmebex_wm_config_key_text_padding", padding)
        editor.commit()
        editor.apply()
    }

    /**
     * Persists only, with the same lower bound of 10 that saveConfig applies.
     */
    fun saveTextSize(size: Float) {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        val editor = sp.edit()

        editor.putFloat("sp_calmebex_wm_config_key_text_size", size.coerceAtLeast(10.0F))
        editor.commit()
        editor.apply()
    }


    /**
     * Use wm as template to reset current WM's data
     *
     * @param wm WM
     */
    open fun copyFrom(wm: WaterMark) {
        // displayText is copied, not text, so an EXIF label becomes fixed text in the copy.
        text = wm.displayText
        textSize = wm.textSize
        alpha = wm.alpha
        // The degree setter recomputes corners from this instance's rect fields. copyFrom does not
        // copy rect, area, exif, shader or colorFromImage.
        degree = wm.degree
        textColor = wm.textColor
        underline = wm.underline
        renderMode = wm.renderMode
        enabled = wm.enabled
        wmType = wm.wmType
        exifTag = wm.exifTag
        backgroundColor = wm.backgroundColor
        typeface = wm.typeface
        fontName = wm.fontName
        italic = wm.italic
        offsetY = wm.offsetY
        offsetX = wm.offsetX
        textScale = wm.textScale
        bold = wm.bold
        style = wm.style
        strokeColor = wm.strokeColor
        strokeWidth = wm.strokeWidth
        cornerRadius = wm.cornerRadius
        padding = wm.padding
        startXRatio = wm.startXRatio
        startYRatio = wm.startYRatio
        maxWidthRatio = wm.maxWidthRatio
        scale = wm.scale
    }

    /**
     * Multiplier applied to padding on the final export pass. drawScaled and drawPreviewBmpTile
     * replace it temporarily.
     */
    open var scale = 1.0

    open var text: String = ""

    open var textSize = 0f

    /**
     * Clamped into 0..260. For example, -5 becomes 0 and 300 becomes 260.
     */
    open var offsetX: Int = 10
        set(v) {
            field = if (v < 0) 0 else if (v > 260) 260 else v
        }

    open var offsetY: Int = 10
        set(v) {
            field = if (v < 0) 0 else if (v > 260) 260 else v
        }
    open var textColor = 0
    open var backgroundColor = Color.WHITE
    open var cornerRadius = 15f
    open var padding = 15
    open var enabled = true
    open var alpha: Int = 0
    open var bold = false
    open var italic = false
    open var underline = false
    open var strokeColor = 0
    open var fontName: String = ""

    open var startXRatio = 0.0f
    /**
     * A default of 0.98 puts the top of the box near the bottom edge of the image.
     */
    open var startYRatio = 0.98f

    /**
     * Four x,y pairs in the order top-left, top-right, bottom-right, bottom-left after rotation;
     * all zeros when there is no positive rotation.
     */
    var corners = FloatArray(8) // 四角坐标

    fun computeCorners() {
        // Only a positive degree counts as rotated here; zero or negative values reset corners to
        // zeros.
        if (degree > 0) {
            val rect = RectF(rectLeft, rectTop, rectRight, rectBottom)
            val matrix = Matrix()
            matrix.setRotate(degree, rect.centerX(), rect.centerY())
            val cornersTemp = floatArrayOf(
                rect.left, rect.top,
                rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom
            )
            matrix.mapPoints(cornersTemp)
            // corners receives its own array rather than sharing cornersTemp.
            corners = cornersTemp.copyOf(cornersTemp.size)
        } else {
            corners = FloatArray(8)
        }
    }


    /**
     * Region covered by the watermark box, clipped to the area rect, which is rounded outward to
     * whole pixels.
     */
    val clipRegion: Region
        get() {
            val clipRegion = Region()
            val imageRangeRect =
                RectF(areaLeft, areaTop, areaRight, areaBottom)

            // A rotated box is traced through the freshly computed corners; otherwise the
            // axis-aligned rect is traced in the same corner order.
            if (degree > 0) {
                computeCorners()
                val path = Path()
                path.moveTo(corners[0], corners[1])
                path.lineTo(corners[2], corners[3])
                path.lineTo(corners[4], corners[5])
                path.lineTo(corners[6], corners[7])
                path.close()
                val rect = Rect()
                imageRangeRect.roundOut(rect)
                clipRegion.setPath(path, Region(rect))
            } else {
                val text1 = floatArrayOf(
                    rectLeft, rectTop,
                    rectRight, rectTop, rectRight, rectBottom, rectLeft, rectBottom
                )
                val path = Path()
                path.moveTo(text1[0], text1[1])
                path.lineTo(text1[2], text1[3])
                path.lineTo(text1[4], text1[5])
                path.lineTo(text1[6], text1[7])
                path.close()
                val rect = Rect()
                imageRangeRect.roundOut(rect)
                clipRegion.setPath(path, Region(rect))
            }

            return clipRegion
        }

    /**
     * Loads every persisted field, falling back to the defaults given here when a key is missing.
     * Setting degree here runs computeCorners while the rect fields are still zero.
     */
    init {
        val filename = "sp_calmebex_wm_config_${javaClass.simpleName}"
        val sp = PreApp.appContext!!.getSharedPreferences(filename, Context.MODE_PRIVATE)
        text = sp.getString(
            "sp_calmebex_wm_config_key_text",
            PreApp.appContext!!.getString(R.string.default_wm_content)
        ).toString()
        textSize = sp.getFloat("sp_calmebex_wm_config_key_text_size", 30f)
        textColor = sp.getInt("sp_calmebex_wm_config_key_text_color", Color.WHITE)

        // The default outline colour is the text colour just loaded, so this line must follow the
        // textColor read.
        strokeColor = sp.getInt("sp_calmebex_wm_config_key_stroke_color", textColor)

        alpha = sp.getInt("sp_calmebex_wm_config_key_alpha", 234)
        degree = sp.getFloat("sp_calmebex_wm_config_key_degree", 0F)


        this.bold = sp.getBoolean("sp_calmebex_wm_config_key_font_bold", false)
        this.italic = sp.getBoolean("sp_calmebex_wm_config_key_font_italic", false)
        this.bold = sp.getBoolean("sp_calmebex_wm_config_key_font_bold", false)

        this@WaterMark.underline =
            sp.getBoolean("sp_calmebex_wm_config_key_has_underline", false)
        backgroundColor =
            sp.getInt("sp_calmebex_wm_config_key_background_color", Color.GRAY)
        this.padding = sp.getInt("sp_calmebex_wm_config_key_text_padding", 15)

        this.maxWidthRatio = sp.getFloat("sp_calmebex_wm_config_key_max_width_ratio", 0.9f)

        this.startXRatio = sp.getFloat("sp_calmebex_wm_config_key_start_x_position", 0.0f)
        this.startYRatio = sp.getFloat("sp_calmebex_wm_config_key_start_y_position", 0.98f)
        this.strokeWidth = sp.getFloat("sp_calmebex_wm_config_key_stroke_width", 1f)
        // Decodes the 0, 1 or 2 code that saveConfig writes; any other value falls back to FILL.
        this.style = when (sp.getInt("sp_calmebex_wm_config_key_text_style", 0)) {
            1 -> Paint.Style.STROKE
            2 -> Paint.Style.FILL_AND_STROKE
            else -> Paint.Style.FILL
        }
    }
}
