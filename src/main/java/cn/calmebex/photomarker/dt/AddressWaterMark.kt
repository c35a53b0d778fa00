/*
 * Draws an address label onto a photo as a rounded, optionally coloured box holding an icon and
 * the display text, and can also fill an area with a shader tile built from that text and icon.
 * The label's display flags are kept in a private SharedPreferences file, read in init and written
 * back on every assignment. drawLayout lays the label out in layout coordinates, stores the final
 * rectangle in rectLeft..rectBottom and turns it into startXRatio and startYRatio. drawText uses
 * those ratios to place the label on the full-size bitmap, and drawScaled redraws the stored
 * rectangle at a preview scale. All draw paths temporarily change textColor, style or scale on the
 * watermark itself and restore them before returning.
 */
package cn.calmebex.photomarker.dt

import android.content.Context
import android.location.Address
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint

import app.bitmap.buildTextBitmapShaderWithIcon
import app.bitmap.iconRect
import app.bitmap.setupPaint
import app.bitmap.setupTextPaint

import cn.calmebex.photomarker.PreApp

import com.squareup.moshi.JsonClass

import location.LatLng

import kotlinx.coroutines.newSingleThreadContext

import kotlin.math.abs

@JsonClass(generateAdapter = true)
class AddressWaterMark : WaterMark() {

    /**
     * Neither latLng nor address is read by the drawing methods in this class.
     */
    @Transient
    var latLng: LatLng? = null
    @Transient
    var address: Address? = null
    /**
     * Transient, so Moshi skips it; when this is null the shader paths draw nothing and no icon is
     * drawn.
     */
    @Transient
    var iconBitmap:Bitmap?=null

    /**
     * Each show flag writes its new value, through apply(), to the same preferences file under its
     * own key on every assignment, so the write is asynchronous. JvmName gives Java callers a
     * setter with the property's own name.
     */
    @set:JvmName("showCountry")
    var showCountry:Boolean=false
        set(value) {
            field=value
            val editor = PreApp.appContext.getSharedPreferences("sp_calmebex_wm_config_AddressWaterMark", Context.MODE_PRIVATE).edit()
            editor.putBoolean("sp_calmebex_wm_config_key_address_country", value)
            editor.apply()
        }
    @set:JvmName("showAdmin")
    var showAdmin:Boolean=false
        set(value) {
            field=value
            val editor = PreApp.appContext.getSharedPreferences("sp_calmebex_wm_config_AddressWaterMark", Context.MODE_PRIVATE).edit()
            editor.putBoolean("sp_calmebex_wm_config_key_address_admin", value)
            editor.apply()
        }
    @set:JvmName("showRoad")
    var showRoad:Boolean=false
        set(value) {
            field=value
            val editor = PreApp.appContext.getSharedPreferences("sp_calmebex_wm_config_AddressWaterMark", Context.MODE_PRIVATE).edit()
            editor.putBoolean("sp_calmebex_wm_config_key_address_road", value)
            editor.apply()
        }
    @set:JvmName("showLocal")
    var showLocal:Boolean=true
        set(value) {
            field=value
            val editor = PreApp.appContext.getSharedPreferences("sp_calmebex_wm_config_AddressWaterMark", Context.MODE_PRIVATE).edit()
            editor.putBoolean("sp_calmebex_wm_config_key_address_local", value)
            editor.apply()
        }
    @set:JvmName("showFeature")
    var showFeature:Boolean=true
        set(value) {
            field=value
            val editor = PreApp.appContext.getSharedPreferences("sp_calmebex_wm_config_AddressWaterMark", Context.MODE_PRIVATE).edit()
            editor.putBoolean("sp_calmebex_wm_config_key_address_feature", value)
            editor.apply()
        }
    /**
     * Unlike the other show flags, showIcon is not persisted and starts as true for each instance.
     * When it is false the icon is skipped, but half the icon width is still left as the text's
     * left offset.
     */
    var showIcon:Boolean=true
    /**
     * These assignments go through the setters, so each value read from preferences is written
     * straight back. The defaults match the property initialisers, and a backgroundColor of -1 is
     * what the draw methods treat as no background.
     */
    init {
        wmType= 1
        val sp = PreApp.appContext.getSharedPreferences("sp_calmebex_wm_config_AddressWaterMark", Context.MODE_PRIVATE)
        showCountry = sp.getBoolean("sp_calmebex_wm_config_key_address_country", false)
        showAdmin = sp.getBoolean("sp_calmebex_wm_config_key_address_admin", false)

        showLocal = sp.getBoolean("sp_calmebex_wm_config_key_address_local", true)
        showRoad = sp.getBoolean("sp_calmebex_wm_config_key_address_road", false)
        showFeature = sp.getBoolean("sp_calmebex_wm_config_key_address_feature", true)
        backgroundColor = sp.getInt("sp_calmebex_wm_config_key_background_color", -1)

    }

    /**
     * Fills the bounds' width and height from the canvas origin with a shader built from the text
     * bounds, the measuring paint and the icon; bounds' left and top are not used. With no
     * iconBitmap nothing is drawn.
     */
    suspend fun drawPreviewTile(canvas: Canvas, bounds: RectF) {
        canvas.save()

        // 准备画笔
        val tmPaint = Paint().apply {
            this.setupPaint( this@AddressWaterMark,true)
        }

        // 构建 Shader
        val bitmapContext=newSingleThreadContext("Generate_Bitmap")

        // 测量文本尺寸，用于构建相应大小的 shader
        val textBounds = Rect()
        // The bounds come from the same paint that is handed to the shader builder, so the tile is
        // sized to the text as it will render.
        tmPaint.getTextBounds(displayText, 0, displayText.length, textBounds)

        // 为背景矩形设置 shader
        val rectPaint = Paint().apply {

            // Without an icon the shader is null and the rectangle is not drawn.
            shader = if(iconBitmap==null) null else buildTextBitmapShaderWithIcon(this@AddressWaterMark, textBounds, tmPaint,bitmapContext)
        }
        // The single-thread context owns a thread, and closing it after the shader is built
        // releases that thread.
        bitmapContext.close()

        if (rectPaint.shader != null) canvas.drawRect(0f, 0f, bounds.width(), bounds.height(), rectPaint)
        canvas.restore()

    }


    /**
     * Places the label on the full-size bitmap from the ratios that drawLayout recorded, so
     * drawLayout must have run first for the position to match. bl selects scaled padding and the
     * matching paint setup; otherwise padding is used raw.
     */
    override suspend fun drawText(canvas: Canvas, bitmap: Bitmap,bl:Boolean) {
        var p = if(bl) (padding * scale).toFloat() else  padding.toFloat()
        var paint  = if(bl) Paint().apply { this.setupPaint(this@AddressWaterMark,true) }
                    else Paint().apply {  setupPaint(this@AddressWaterMark,false) }

        // This is the line height from the top to the bottom font metric. It also reserves room
        // for the icon and is passed to iconRect.
        val descent = abs(paint.fontMetrics.top) + abs(paint.fontMetrics.bottom)
        val textW = paint.measureText(displayText)
        val llY = if(useRelativeY) startYRatio * bitmap.height else rectTop
        // The label's right edge is measured back from the bitmap's right side: a width of 1000
        // and a startXRatio of 0.1 give 900.
        val llX = bitmap.width - startXRatio * bitmap.width
        // The rectangle grows leftwards from llX. With textW 200, p 10 and descent 40, its left
        // edge is 900-200-20-40 = 640 and its height is descent + 2p = 60.
        val llRect = RectF(llX - textW - 2 * p - descent, llY, llX, llY + descent + 2 * p)
        canvas.save()
        //文本矩形左侧为图标矩形
        var iconRect = llRect.iconRect(descent)
        iconRect.offset(p, 0f)
        // The colour sampled under the rectangle replaces textColor on the watermark itself, so it
        // stays after this call. The paint is then rebuilt to pick it up.
        if (colorFromImage) {
            val color=averageInvertedColor(llRect,bitmap)
            textColor = color
            paint = Paint().apply { this.setupPaint(this@AddressWaterMark,bl) }
        }
        // Rotating about the rectangle's centre turns the background, icon and text together. The
        // restore at the end undoes the rotation.
        canvas.rotate(degree.toFloat(), llRect.centerX(), llRect.centerY())
        // -1 means no background.
        if(backgroundColor!=-1){
            //背景色
            val bgPaint=Paint().apply {
                color=backgroundColor
                style= Paint.Style.FILL
            }
            canvas.drawRoundRect(llRect,cornerRadius,cornerRadius,bgPaint)
        }

        //画ICon
        if(showIcon){
            iconBitmap?.let {
                val width=it.width
                val height=it.height
                val corverRect=Rect(0,0,width,height)
                // The whole icon bitmap is stretched into iconRect, so the drawn aspect ratio
                // follows iconRect rather than the bitmap.
                canvas.drawBitmap(it,corverRect,iconRect,null)
            }
        }

        //画文本
        canvas.drawText(
            displayText,
            llRect.left+(if(showIcon) iconRect.width() else iconRect.width()/2) + p+2,
            llRect.top + abs(paint.fontMetrics.top) + p,
            paint
        )
        //画文本外框
        val fs = style
        // For non-fill styles the text is drawn a second time as an outline at the same spot.
        // textColor and style are swapped to strokeColor and STROKE so that the paint built from
        // this watermark picks them up. They are then put back so that later draws keep the fill
        // settings.
        if (fs != Paint.Style.FILL) {
            val oc = textColor
            textColor = strokeColor
            style = Paint.Style.STROKE
            val sPaint = Paint().apply { this.setupPaint(this@AddressWaterMark,bl) }
            canvas.drawText(
                displayText,
                llRect.left+(if(showIcon) iconRect.width() else iconRect.width()/2) + p+ 2,
                llRect.top + abs(paint.fontMetrics.top) + p,
                sPaint
            )
            textColor = oc
            style = fs
        }

        canvas.restore()
    }
    /**
     * This is the same shader fill as drawPreviewTile, but across the whole bitmap. b selects the
     * paint setup used for measuring and for the shader.
     */
    override suspend fun drawSuspend(canvas: Canvas, bitmap: Bitmap, b: Boolean) {
        canvas.save()
        var paint  =Paint().apply {
            setupPaint(this@AddressWaterMark,false)
        }
        if(b){

            paint =Paint().apply {
                setupPaint(this@AddressWaterMark,true)
            }
        }
        val bitmapContext=newSingleThreadContext("Generate_Bitmap")
        val tmRect=Rect()
        paint.getTextBounds(displayText,0,displayText.length,tmRect)
        val rectPaint = Paint().apply {
            shader = if(iconBitmap==null) null else  buildTextBitmapShaderWithIcon(this@AddressWaterMark, tmRect, paint,bitmapContext)
        }
        bitmapContext.close()

        if (rectPaint.shader != null) canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), rectPaint)
        canvas.restore()
    }

    /**
     * 绘制缩放后的水印
     * @param canvas 画布
     * @param bounds 缩放后的图像区域
     */
    override suspend fun drawScaled(canvas: Canvas, bounds: RectF) {
        // 缩放比例
        val originScale = scale
        // The scale maps layout units to the preview: bounds 500 wide over an area 2000 wide give
        // 0.25. It is set on the watermark for this call only, and the saved value is put back at
        // the end.
        scale = bounds.width() / (areaRight - areaLeft).toDouble()
        canvas.save()
        // renderMode 1 draws the shader tile instead of a single label.
        if (renderMode == 1) {
            drawPreviewTile(canvas, bounds)
        } else {
            var p = padding
            val paint= Paint().apply {
                setupPaint(this@AddressWaterMark,true)
            }

            val fixPadding = (p * scale).toFloat()
            var llRectF = RectF(rectLeft, rectTop, rectRight, rectBottom)
            val areaRect = RectF(areaLeft, areaTop, areaRight, areaBottom)

            // 测量文本尺寸
            val descent = abs(paint.fontMetrics.top) + abs(paint.fontMetrics.bottom)
            val textW = paint.measureText(displayText)

            // 设置相对于白边的偏移后的位置
            val relativeX = llRectF.left * scale
            val relativeY = llRectF.top * scale
            //支持白边
            val finalY = if (areaRect.top > 0) (llRectF.top - areaRect.top) * scale else relativeY
            val finalX = if (areaRect.left > 0) (llRectF.left - areaRect.left) * scale else relativeX
            val llRect = RectF()
            llRect.left = finalX.toFloat()
            llRect.top = finalY.toFloat()

            // The width is the measured text plus padding on both sides plus one line height for
            // the icon, all in preview units.
            llRect.right = (finalX + textW + 2 * fixPadding + descent).toFloat()
            llRect.bottom = (finalY + abs(paint.fontMetrics.top) + abs(paint.fontMetrics.bottom) + 2 * fixPadding).toFloat()
            //文本矩形左侧为图标矩形
            var iconRect = llRect.iconRect(descent)
            iconRect.offset(fixPadding, 0f)

            // This inner save and restore keep the rotation to the label; the outer pair wraps
            // both branches.
            canvas.save()
            canvas.rotate(degree.toFloat(), llRect.centerX(), llRect.centerY())

            if(backgroundColor!=-1){
                //背景色
                val bgPaint= Paint().apply {
                    color=backgroundColor
                    style= Paint.Style.FILL
                }
                canvas.drawRoundRect(llRect,cornerRadius,cornerRadius,bgPaint)
            }

            //画ICon
            if(showIcon){
                iconBitmap?.let {
                    val width=it.width
                    val height=it.height
                    val corverRect= Rect(0,0,width,height)
                    canvas.drawBitmap(it,corverRect,iconRect,null)
                }
            }
            // The text's x position skips the icon width (or half of it when the icon is hidden),
            // plus padding and 2 pixels. The baseline sits one ascent plus padding below the top.
            canvas.drawText(
                displayText,
                llRect.left+(if(showIcon) iconRect.width() else iconRect.width()/2) +fixPadding+2,
                llRect.top + abs(paint.fontMetrics.top) + fixPadding,
                paint
            )
            //画文本外框
            val fs = style
            // This is the same outline pass as in drawText, using the scaled paint setup.
            if (fs != Paint.Style.FILL) {
                val oc = textColor
                textColor = strokeColor
                style = Paint.Style.STROKE
                val sPaint = Paint().apply { this.setupPaint(this@AddressWaterMark,true) }
                canvas.drawText(
                    displayText,
                    llRect.left+(if(showIcon) iconRect.width() else iconRect.width()/2) +fixPadding+2,
                    llRect.top + abs(paint.fontMetrics.top) + fixPadding,
                    sPaint
                )
                textColor = oc
                style = fs
            }
            canvas.restore()
        }
        canvas.restore()
        //恢复缩正常比例
        scale = originScale
    }

    /**
     * 绘制带背景的地址矩形水印
     * @param canvas 画布
     * @param bitmap 待加水印图片
     */
     override fun drawLayout(canvas: Canvas, bitmap: Bitmap) {
        // Reconfigures the inherited paint in place. It is used for measuring, for the fill text
        // and as the metrics source for the outline.
        paint.setupTextPaint( this@AddressWaterMark)


        val textW = paint.measureText(displayText.trim())
        val descent = abs(paint.fontMetrics.top) + abs(paint.fontMetrics.bottom)
        val llRect = RectF(rectLeft, rectTop, rectRight, rectBottom)
        // Only the stored left and top are kept. Right and bottom are recomputed from the trimmed
        // text width, so the rectangle fits the current text.
        llRect.right = llRect.left + textW + descent + 2 * padding
        llRect.bottom = llRect.top + descent + 2 * padding


        // The area rectangle is used again at the end to turn the label into ratios. Next,
        // textScale records sampleText's width as a fraction of the area width.
        var areaRect = RectF(areaLeft, areaTop, areaRight, areaBottom)
        //计算文本缩放比例
         textScale = paint.measureText(sampleText) / (areaRight - areaLeft).toDouble()

        //文本矩形左侧为图标矩形
        var iconRect = llRect.iconRect(descent)
        iconRect.offset(padding.toFloat(), 0f)
        if (colorFromImage) {
            val color=averageInvertedColor(llRect,bitmap)
            textColor = color
            //刷新PAINT
            paint.setupTextPaint( this@AddressWaterMark)
        }
        canvas.save()
        canvas.rotate(degree.toFloat(), llRect.centerX(), llRect.centerY())

        if(backgroundColor!=-1){
            //背景色
            val bgPaint=Paint().apply {
                color=backgroundColor
                style= Paint.Style.FILL
            }
            canvas.drawRoundRect(llRect,cornerRadius,cornerRadius,bgPaint)
        }
        if(showIcon){
            iconBitmap?.let {
                val width=it.width
                val height=it.height
                val corverRect=Rect(0,0,width,height)
                canvas.drawBitmap(it,corverRect,iconRect,null)
            }
        }
        //画文本
        canvas.drawText(
            displayText,
            llRect.left+(if(showIcon) iconRect.width() else iconRect.width()/2) + padding+2,
            llRect.top + abs(paint.fontMetrics.top) + padding,
            paint
        )
        //画文本外框
        val fs = style
        if (fs != Paint.Style.FILL) {
            val oc = textColor
            textColor = strokeColor
            style = Paint.Style.STROKE
            val sPaint = TextPaint().apply { this.setupTextPaint( this@AddressWaterMark) }
            canvas.drawText(
                displayText,
                llRect.left+(if(showIcon) iconRect.width() else iconRect.width()/2) + padding+2,
                llRect.top + abs(paint.fontMetrics.top) + padding,
                sPaint
            )
            textColor = oc
            style = fs
        }

        canvas.restore()
        // Storing the recomputed rectangle lets drawScaled redraw the label at the same place.
        rectLeft = llRect.left
        rectTop = llRect.top
        rectRight = llRect.right
        rectBottom = llRect.bottom

        //计算文本矩在白边区域中的位置比例
        startXRatio = (areaRect.right - rectRight) / areaRect.width()
        // This is the top edge measured from the area's top as a fraction of its height. drawText
        // uses it only when useRelativeY is set.
        startYRatio = (llRect.top - areaRect.top) / areaRect.height()
    }
}
