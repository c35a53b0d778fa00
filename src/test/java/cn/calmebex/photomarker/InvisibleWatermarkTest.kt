/*
 * Checks the invisible-watermark round trip on a synthetic 400x296 photo.
 * PhotoSavedFragment.addInvisibleWatermark embeds the text "HI", and the result goes through a
 * JPEG save at AppOptions.generatePhotoQuality. DecodeInvisibleWMFragment.getInvisibleWM then
 * turns the saved pixels into a black-and-white image, whose 8x8 blocks are compared with
 * expectedBit. Both calls return an IntArray whose first two entries are width and height, with
 * the pixels from index 2, so every read and setPixels call starts at offset 2. The second test
 * runs the same decode from the home screen through the picker's result and waits for the decoded
 * bitmap to be shown.
 */
package cn.calmebex.photomarker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import app.bitmap.AppOptions
import cn.calmebex.photomarker.ui.fragment.DecodeInvisibleWMFragment
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.PhotoSelectActivity
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.abs
import kotlin.math.sin

// The invisible watermark of the native library opencv-lib: embed, the app's JPEG save, decode.
@RunWith(RobolectricTestRunner::class)
// The same sandbox as EditorTest: the native library loads in one class loader per JVM.
@Config(shadows = [AnsweringGeocoder::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InvisibleWatermarkTest {
    /**
     * Both sizes are multiples of 8, so the block loops cover the picture exactly: 50 by 37 blocks
     * of 8x8 pixels.
     */
    private val width = 400
    private val height = 296

    // "HI" in the library's 5x7 font (columns, bit 0 = top row), laid out as the library tiles it:
    // a tile of 1 + 6 * 2 by 1 + 8 blocks of 8x8 pixels, blank first column and first row.
    private fun expectedBit(bx: Int, by: Int): Int {
        val glyphs = arrayOf(intArrayOf(0x7F, 0x08, 0x08, 0x08, 0x7F), intArrayOf(0x00, 0x41, 0x7F, 0x41, 0x00))
        // Position inside the repeating tile. For example, bx = 27 gives lx = 1, the first glyph
        // column of the third tile across.
        val lx = bx % 13
        val ly = by % 9
        // These are the background cases: the blank first column and row, row 8 of the 9-row tile,
        // and lx = 6 or 12, the gap column after each 5-column glyph.
        if (lx == 0 || ly == 0 || ly > 7 || (lx - 1) % 6 == 5) return 0
        // lx 1..5 picks glyph 0, column lx - 1, and lx 7..11 picks glyph 1, column lx - 7. The bit
        // read is ly - 1, counted from bit 0.
        return (glyphs[(lx - 1) / 6][(lx - 1) % 6] shr (ly - 1)) and 1
    }

    /**
     * Builds an opaque photo with varied channels. Red follows a sine across x, clamped to 0..255.
     * Green is 254 in the top 40 rows, then a ramp from 84 at row 40 to 239 at the last row. Blue
     * is a diagonal pattern in 80..176.
     */
    private fun photo(): IntArray = IntArray(width * height) { i ->
        val x = i % width
        val y = i / width
        val r = (128 + 90 * sin(x / 23.0)).toInt().coerceIn(0, 255)
        val g = if (y < 40) 254 else (60 + y * 180 / height)
        val b = ((x * 7 + y * 13) % 97 + 80)
        (0xFF shl 24) or (r shl 16) or (g shl 8) or b
    }

    @Test
    fun textSurvivesTheJpegSaveAndTheChangeStaysSmall() {
        val pixels = photo()
        // A clone is passed, so pixels stays the reference for the difference check whatever the
        // call does with its argument.
        val embedded = PhotoSavedFragment().addInvisibleWatermark(pixels.clone(), width, height, "HI")!!
        assertEquals(width, embedded[0])
        assertEquals(height, embedded[1])
        var diff = 0L
        // Sums the absolute differences of the blue, green and red bytes (shifts 0, 8, 16),
        // leaving out alpha. The embedded pixel sits two entries later because of the size header.
        for (i in pixels.indices) for (shift in intArrayOf(0, 8, 16)) {
            diff += abs((pixels[i] shr shift and 0xFF) - (embedded[i + 2] shr shift and 0xFF))
        }
        // Averages over every channel sample. For example, a total of 355,200 over 400*296*3 =
        // 355,200 samples gives 1.0, inside the bound of 3.
        val meanDiff = diff.toDouble() / (pixels.size * 3)
        assertTrue("mean pixel difference $meanDiff", meanDiff < 3.0)

        // The app's save: JPEG at its quality setting
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Offset 2 skips the width and height header, and the stride is the width.
        bitmap.setPixels(embedded, 2, width, 0, 0, width, height)
        val jpeg = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, AppOptions.generatePhotoQuality, jpeg)
        // Decoding the JPEG bytes back brings in the compression loss that the decoder has to
        // survive.
        val saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
        val savedPixels = IntArray(width * height)
        saved.getPixels(savedPixels, 0, width, 0, 0, width, height)

        val decoded = DecodeInvisibleWMFragment().getInvisibleWM(savedPixels, width, height)!!
        assertEquals(width, decoded[0])
        assertEquals(height, decoded[1])
        // Each 8x8 block is white where the text is drawn and black elsewhere; read block centres.
        val hits = IntArray(2)
        val counts = IntArray(2)
        // Takes one sample per whole block, 50 by 37 = 1850 in all, split by expectedBit into text
        // and background counts.
        for (by in 0 until height / 8) for (bx in 0 until width / 8) {
            val expected = expectedBit(bx, by)
            // Reads the blue byte of the block's centre pixel (4, 4 inside the block); a value
            // above 127 counts as white.
            val white = if (decoded[2 + (by * 8 + 4) * width + bx * 8 + 4] and 0xFF > 127) 1 else 0
            counts[expected]++
            if (white == expected) hits[expected]++
        }
        // Bound: at least 95% of the text blocks read white and 95% of the background blocks black.
        assertTrue("text blocks ${hits[1]}/${counts[1]}", hits[1] >= counts[1] * 0.95)
        assertTrue("background blocks ${hits[0]}/${counts[0]}", hits[0] >= counts[0] * 0.95)
    }

    @Test
    fun theDecodeScreenShowsTheDecodedImage() {
        val embedded = PhotoSavedFragment().addInvisibleWatermark(photo(), width, height, "HI")!!
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(embedded, 2, width, 0, 0, width, height)
        // The file goes in the app's cache directory so that the picker's answer can point at it
        // with a file URI.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "embedded.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, AppOptions.generatePhotoQuality, it) }

        // The home screen's decode tile: the photos permission (granted), the in-app picker, its photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.cl_decode_photo)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The decode tile starts the picker for a result and must pass START_TYPE 1.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PhotoSelectActivity::class.java.name, picker.component!!.className)
        assertEquals(1, picker.getIntExtra("START_TYPE", -1))
        // Answers as the picker does: RESULT 1, with parallel name and URI lists that hold the one
        // file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("RESULT", 1)
            .putStringArrayListExtra("PHOTOS_NAME", arrayListOf(file.name))
            .putStringArrayListExtra("PHOTOS_URIS", arrayListOf(Uri.fromFile(file).toString())))
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The result has to move the nav graph to the decode destination, whose primary fragment
        // then holds the view.
        assertEquals(R.id.decodeInvisibleWMFragment, host.navController.currentDestination!!.id)
        val view = (host.childFragmentManager.primaryNavigationFragment as DecodeInvisibleWMFragment).requireView()
        val photoView = view.findViewById<ImageView>(R.id.ssiv_decoded_invisible_photo_view)!!
        // Polls until the image view gets a drawable: up to 400 rounds of idling plus 25 ms, about
        // 10 s. On timeout the cast below fails.
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (photoView.drawable != null) break
            Thread.sleep(25)
        }
        val shown = (photoView.drawable as BitmapDrawable).bitmap
        assertEquals(width, shown.width)
        assertEquals(height, shown.height)
    }
}
