/*
 * Makes a watermarked JPEG copy of a photo and returns its gallery Uri, or null on failure,
 * running on Dispatchers.Default. The source size is read without decoding pixels. The fragment
 * then loads a scaled bitmap, which is turned in quarter turns and drawn over with the photo's
 * watermarks. An invisible watermark is embedded and the result is saved with saveJpegToGallery.
 * Every failure path hides the fragment's loading indicator before returning null.
 */
package app.ui.listeners

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment

import java.io.FileNotFoundException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.bitmap.AppOptions
import app.bitmap.saveJpegToGallery

suspend fun generateImage(
    fragment: PhotoSavedFragment,
    context: Context,
    photo: WMPhoto
): Uri? = withContext(Dispatchers.Default) {
    val photoWatermarkedStr: String =
        fragment.getString(R.string.watermarked_by)

    val op = BitmapFactory.Options().apply {
        // Fills op.outWidth/outHeight without allocating pixels, and the same op is handed to
        // loadScaledBitmap.
        inJustDecodeBounds = true
    }
    context.contentResolver.openInputStream(photo.uri).use { input ->
        BitmapFactory.decodeStream(input, null, op)
    }
    var scaledBitmap: Bitmap? = fragment.loadScaledBitmap(context, photo, op)
        ?: return@withContext null

    // Scaled width over original width, e.g. 1000 / 4000 = 0.25, used below to shrink text sizes.
    val ratio = scaledBitmap!!.width.toFloat() / op.outWidth

    // count is taken modulo 4, e.g. count 5 gives 90 degrees, and count 4 gives 0 but still enters
    // the block.
    val rotation = photo.count % 4 * 90
    if (photo.count > 0) {
        val mat = Matrix()
        mat.postRotate(rotation.toFloat())
        val rotated: Bitmap? = Bitmap.createBitmap(
            scaledBitmap!!,
            0,
            0,
            scaledBitmap!!.width,
            scaledBitmap!!.height,
            mat,
            false
        )
        // createBitmap can return the source itself when nothing changes, and recycling it then
        // would destroy the only copy.
        if (rotated !== scaledBitmap) {
            if (scaledBitmap?.isRecycled == false) scaledBitmap!!.recycle()
            scaledBitmap = rotated
        }
    }
    try {
        val canvas = Canvas(scaledBitmap!!)
        if (photo.loaded) photo.drawBitmap(
            canvas,
            scaledBitmap!!,
            true
        ) else if (fragment.applyAll) photo.drawBitmap(
            canvas, scaledBitmap!!, fragment.applyAll
        ) else {
            // Only when generating below full size is each text size multiplied in place, e.g. 40
            // × 0.25 = 10.
            if (AppOptions.generatePhotoRatio < 100) {
                photo.textWatermarks.forEach { wm: WaterMark ->
                    wm.textSize *= ratio
                }
                photo.addressWatermark?.let { it.textSize *= ratio }
                photo.dateWatermark?.let { it.textSize *= ratio }
            }
            photo.drawBitmap(canvas, scaledBitmap!!, false)
        }
    } catch (e: FileNotFoundException) {
        // Failures while drawing return null instead of propagating.
        fragment.loadingHelper().hide()
        return@withContext null
    } catch (e: OutOfMemoryError) {
        // image exceeds available memory at this time
        fragment.loadingHelper().hide()
        return@withContext null
    }
    try {
        //--------------embed invisible watermark------------------------------
        val watermarkedBmp: Bitmap? = fragment.embedInvisibleWatermark(scaledBitmap, photo)
        if (watermarkedBmp == null) {
            fragment.loadingHelper().hide()
            return@withContext null
        }
        val embedded: Bitmap = watermarkedBmp
        // substringBefore returns the whole name when it has no dot, e.g. "IMG_1.png" becomes
        // "IMG_1" plus the watermarked_by text, the current millis and ".jpg".
        val name: String = photo.name.substringBefore(".", photo.name) + photoWatermarkedStr +
            System.currentTimeMillis() + ".jpg"
        // save to album
        val url: Uri? = saveJpegToGallery(
            embedded,
            AppOptions.generatePhotoQuality,
            name,
            fragment.folderName,
            context
        )
        // The embedded bitmap is recycled after saving whether or not a Uri came back.
        embedded.recycle()
        return@withContext url
    } catch (e: FileNotFoundException) {
        fragment.loadingHelper().hide()
        return@withContext null
    } catch (e: OutOfMemoryError) {
        // image exceeds available memory at this time
        fragment.loadingHelper().hide()
        return@withContext null
    }
}
