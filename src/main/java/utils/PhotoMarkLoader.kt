package utils

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import app.bitmap.decodeBitmapUriXY
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.DateWatermark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Gives a photo picked without watermarks its default marks before the editor draws it.
 */
object PhotoMarkLoader {

    /**
     * A date watermark holding the time the photo was taken (EXIF, else now) and one text
     * watermark.
     */
    fun initMarks(photo: WMPhoto) {
        val date = photo.dateWatermark ?: DateWatermark().also { it.text = ""; photo.dateWatermark = it }
        if (date.text.isEmpty()) {
            val exif = photo.exifInterface
            date.text = exif?.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                ?: exif?.getAttribute(ExifInterface.TAG_DATETIME)
                ?: SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).format(Date())
        }
        if (photo.textWatermarks.isEmpty()) {
            photo.textWatermarks.add(WaterMark())
        }
    }

    fun initAddressMark(photo: WMPhoto) {
        if (photo.showAddress && photo.addressWatermark == null) {
            photo.addressWatermark = AddressWaterMark().also { it.text = "" }
        }
    }

    /**
     * Decodes the pictures of image watermarks that came without one.
     */
    suspend fun loadMarks(photo: WMPhoto, context: Context) {
        for (mark in photo.imageWatermarks) {
            val uri = mark.imageUri
            if (mark.insertBitmap == null && uri != null) {
                mark.insertBitmap = decodeBitmapUriXY(context.contentResolver, uri, true)
            }
        }
    }
}
