package cn.calmebex.photomarker

import android.graphics.Bitmap
import androidx.exifinterface.media.ExifInterface
import app.coroutine.formatTagValue
import app.coroutine.translateTagName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Watermark history, image/sticker and EXIF watermarks. The screens join the build with the shared
 * core; until then, the EXIF value rules the EXIF list shows.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val context = RuntimeEnvironment.getApplication()

    /** A JPEG written with ExifInterface, as a camera would leave it. */
    private fun jpegWithExif(): ExifInterface {
        val file = File(context.cacheDir, "exif.jpg")
        file.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        ExifInterface(file).apply {
            setAttribute(ExifInterface.TAG_GPS_LATITUDE, "40/1,26/1,4600/100")
            setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S")
            setAttribute(ExifInterface.TAG_FLASH, "16")
            setAttribute(ExifInterface.TAG_MODEL, "X1")
            saveAttributes()
        }
        return ExifInterface(file)
    }

    @Test
    fun exifValuesAreReadable() {
        val exif = jpegWithExif()
        val lat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)!!
        // South of the equator is negative: 40° 26' 46" S.
        assertEquals(-40.446f, formatTagValue(context, ExifInterface.TAG_GPS_LATITUDE, lat, exif, 0).toFloat(), 0.001f)
        // Flash codes read as text when the values are translated (language 1), raw otherwise.
        val flash = exif.getAttribute(ExifInterface.TAG_FLASH)!!
        assertEquals(context.getString(R.string.exif_flash_10), formatTagValue(context, ExifInterface.TAG_FLASH, flash, exif, 1))
        assertEquals("16", formatTagValue(context, ExifInterface.TAG_FLASH, flash, exif, 0))
        // Tags without a translation keep their own name.
        assertEquals(ExifInterface.TAG_USER_COMMENT, translateTagName(ExifInterface.TAG_USER_COMMENT))
    }
}
