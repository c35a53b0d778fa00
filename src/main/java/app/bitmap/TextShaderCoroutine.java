/*
 * Draws a watermark's text into an offscreen bitmap and returns it as a BitmapShader that repeats
 * on both axes, so painting with it tiles the text across an area. It runs as the body of a Kotlin
 * suspend lambda: invoke and create each build a fresh instance with the same bounds, mark and
 * paint, and invokeSuspend does all the work in one pass with no suspension point. The text bounds
 * set the bitmap size through BitmapUtilKt helpers. The canvas is then rotated about its centre,
 * and a background box, filled text and stroked text are drawn as the mark asks.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import cn.calmebex.photomarker.dt.WaterMark;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Builds a repeating shader tile holding the mark's text, rotated by mark.getDegree().
 */
@DebugMetadata(c = "cn.calmebex.photomarker.utils.BitmapUtilKt$buildTextBitmapShader$2", f = "BitmapUtil.kt", l = {}, m = "invokeSuspend")
public final class TextShaderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Rect bounds;
    public final WaterMark mark;
    public final Paint paint;

    @Override
    public Object invoke(Object $this$withContext, Object completion) {
        // Runs at once with Unit as the prior result, so the shader is returned directly rather
        // than through the completion.
        return new TextShaderCoroutine(this.bounds, this.mark, this.paint, (Continuation) completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        // Clamped to at least 1 so empty text still gives positive sizes, because
        // Bitmap.createBitmap throws for a width or height of 0.
        float width = RangesKt.coerceAtLeast((float) this.bounds.width(), 1.0F);
        float height = RangesKt.coerceAtLeast((float) this.bounds.height(), 1.0F);

        // 根据文字大小来计算最小能覆盖文字的图形
        int maxWidth = BitmapUtilKt.hypot(height, width);

        int bitmapWidth = BitmapUtilKt.scaleY(mark, maxWidth);
        int bitmapHeight = BitmapUtilKt.scaleX(mark, maxWidth);

        Bitmap bitMap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas sizeCanvas = new Canvas(bitMap);
        sizeCanvas.rotate(mark.getDegree(),
                (float) (bitmapWidth / 2), (float) (bitmapHeight / 2)); // 旋转角度
        // Centres the text: dx puts its left edge half the spare width in, and dy puts the
        // baseline half the text height below the centre. For example, a 200x200 bitmap and 100x40
        // text give dx 50 and dy 120.
        float widthDiff = (float) bitmapWidth - width;
        float heightSum = (float) bitmapHeight + height;
        float dx = widthDiff / 2.0F;
        float dy = heightSum / 2.0F;

        // 文字背景
        if (mark.getBackgroundColor() != -1) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textLen = paint.measureText(mark.getDisplayText());
            RectF rectF = new RectF();
            rectF.left = dx - (float) this.mark.getPadding();
            rectF.top = dy - Math.abs(fontMetrics.top) - mark.getPadding();
            rectF.right = rectF.left + textLen + (mark.getPadding() * 2);
            rectF.bottom = rectF.top + Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom)
                    + (mark.getPadding() * 2);
            Paint p = new Paint();
            p.setColor(mark.getBackgroundColor());
            p.setStyle(Paint.Style.FILL);
            sizeCanvas.drawRoundRect(
                    rectF, mark.getCornerRadius(), mark.getCornerRadius(), p
            );
        }

        // FILL draws only the filled text, STROKE draws only the outline, and any other style
        // draws both, with the outline over the fill.
        if (mark.getStyle() != Paint.Style.STROKE) {
            sizeCanvas.drawText(mark.getDisplayText(), dx, dy, paint);
        }

        // 描边
        if (mark.getStyle() != Paint.Style.FILL) {
            // The outline uses a copy of the mark recoloured with the stroke colour, so the
            // caller's mark is left unchanged.
            WaterMark tempMark = new WaterMark();
            tempMark.copyFrom(mark);
            tempMark.setTextColor(mark.getStrokeColor());
            tempMark.setStyle(Paint.Style.STROKE);
            TextPaint strokePaint = new TextPaint();
            BitmapUtilKt.setupTextPaint(strokePaint, tempMark, false);
            sizeCanvas.drawText(mark.getDisplayText(), dx, dy, strokePaint);
        }
        Intrinsics.checkNotNull(bitMap);
        Shader.TileMode mode = Shader.TileMode.REPEAT;
        return new BitmapShader(bitMap, mode, mode);
    }

    public TextShaderCoroutine(Rect bounds, WaterMark mark, Paint paint, Continuation<? super TextShaderCoroutine> completion) {
        super(2, (Continuation) completion);
        this.bounds = bounds;
        this.mark = mark;
        this.paint = paint;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) (new TextShaderCoroutine(this.bounds, this.mark,
                paint, (Continuation) completion));
    }
}
