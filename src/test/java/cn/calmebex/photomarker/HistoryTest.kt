/*
 * Robolectric tests that drive the watermark history sheet, sticker loading, the image-watermark
 * editor and the EXIF sheet through a real MainActivity. History fixtures are JSON files under
 * filesDir/wm_history whose names carry width, height, time and favourite flag. A WMPhoto is then
 * put into the activity-scoped MainViewModel, so fragments shown on that activity read and change
 * the same photo object the test holds. Work that finishes off the main thread is awaited with
 * waitFor. The EXIF tests first build a JPEG in cacheDir with jpegWithExif.
 */
package cn.calmebex.photomarker

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ExifListAdapter
import app.adapter.HistoryAdapter
import app.coroutine.formatTagValue
import app.coroutine.translateTagName
import app.history.WmsHistoryFragment
import app.history.viewmodel.MainViewModel
import app.history.viewmodel.PhotoVM
import cn.calmebex.photomarker.adapter.jsonadapter.RectFAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.UriAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.WaterMarkAdapter
import cn.calmebex.photomarker.dt.ImageWaterMark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WMPhotoHistory
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.fragment.options.ExifFragment
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import photos.LocalPhoto
import server.StubServer
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Watermark history, image/sticker and EXIF watermarks, shown from MainActivity with the shared
 * MainViewModel holding the photo, as the editor does.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * The Robolectric application; its filesDir and cacheDir hold every fixture these tests write.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Lazy, so tests that never touch the activity or model (the sticker and EXIF-value tests) do
     * not build one.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * Scoped to the activity's ViewModelStore, so every ViewModelProvider(activity) lookup during
     * the same test returns this instance.
     */
    private val model by lazy { ViewModelProvider(activity)[MainViewModel::class.java] }

    /** Runs the main looper until [done] holds (IO work finishes on other threads). */
    private fun waitFor(done: () -> Boolean) {
        // 250 polls with 20 ms sleeps give roughly five seconds; idling first runs main-thread
        // callbacks posted by background work before done() is checked.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        // Reached only when done() stayed false on all 250 checks.
        fail("timed out")
    }

    /**
     * The first text mark's text becomes a history row's title, so tests tell sets apart by it.
     */
    private fun photo(width: Float, height: Float, text: String) = WMPhoto().apply {
        bounds = RectF(0f, 0f, width, height)
        showDefaultText = true
        textWatermarks.add(WaterMark().also { it.text = text })
    }

    /** A saved set as the save step writes it: files/wm_history/width__height__time__favourite. */
    private fun writeHistory(name: String, saved: WMPhoto) {
        // The Uri, WaterMark and RectF adapters are registered so Moshi can write the values held
        // inside WMPhoto.
        val moshi = Moshi.Builder().add(UriAdapter()).add(WaterMarkAdapter()).add(RectFAdapter()).build()
        // allWatermarks is filled from textWatermarks before serializing, so the saved set carries
        // the same marks, e.g. "kept" then "second".
        saved.allWatermarks = saved.textWatermarks.toMutableList()
        val json = moshi.adapter(WMPhotoHistory::class.java)
            .toJson(WMPhotoHistory("file:///none.jpg", moshi.adapter(WMPhoto::class.java).toJson(saved)))
        // Size, time and favourite flag live only in the file name, not in the JSON; mkdirs does
        // nothing when the directory already exists.
        File(context.filesDir, "wm_history").apply { mkdirs() }.resolve(name).writeText(json)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun historyFavouritesDeleteAndApply() {
        // The plain set has time 2000 and the favourite has time 1000, so the favourite must sort
        // first despite being older.
        writeHistory("100__50__2000__0", photo(100f, 50f, "plain"))
        writeHistory("200__80__1000__1", photo(200f, 80f, "kept").apply {
            textWatermarks.add(WaterMark().also { it.text = "second" })
        })
        val current = photo(100f, 50f, "current")
        // The current photo is 100x50, matching the plain set but not the 200x80 favourite; that
        // mismatch is what makes the later apply ask first.
        model.setSelectedPhoto(current)
        val sheet = WmsHistoryFragment()
        sheet.show(activity.supportFragmentManager, "WmsHistoryFragment")
        // Rows are filled after the sheet reads the directory, so the test polls for both files.
        waitFor { sheet.historyAdapter.itemCount == 2 }
        // Favourites first, then the plain sets, each newest first.
        assertTrue(sheet.titles[0].endsWith("200__80__1000__1"))
        // A row shows the first mark as its title and lists the others.
        val row = sheet.historyAdapter.createViewHolder(sheet.historyView, 0) as HistoryAdapter.HistoryViewHolder
        // Creating and binding the holder directly checks the row text without RecyclerView
        // layout.
        sheet.historyAdapter.bindViewHolder(row, 0)
        assertEquals("kept", row.titleView.text.toString())
        assertEquals("second | ", row.wmTextView.text.toString())

        // A favourite is not deleted; a plain set is.
        sheet.onDelHistory(0)
        // Titles are file paths, so the favourite's file can be checked on disk.
        assertTrue(File(sheet.titles[0]).exists())
        val plain = sheet.titles[1]
        sheet.onDelHistory(1)
        // Deletion is awaited because the row list only shrinks once the file is gone.
        waitFor { sheet.titles.size == 1 }
        assertFalse(File(plain).exists())

        // Favouriting flips the last field of the file name.
        sheet.onFavorite(0)
        assertTrue(File(context.filesDir, "wm_history/200__80__1000__0").exists())

        // The saved size differs from the photo's: apply asks first, then takes the set.
        sheet.onApply(0, true)
        // Idling lets the confirmation dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(context.getString(R.string.tips_size_nequ),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button accepts the size mismatch; the sheet then copies the saved marks and
        // dismisses itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("kept", "second"), current.textWatermarks.map { it.text })
        assertFalse(sheet.isAdded)

        // The applied marks are drawn on the photo, white text on grey, inside it.
        val shown = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        // Bounds are widened to the 400x200 bitmap so the marks are laid out over the whole drawn
        // area.
        current.bounds = RectF(0f, 0f, 400f, 200f)
        runBlocking { current.drawBitmap(Canvas(shown), shown, true) }
        // Counts pixels with luminance above 0.8 across all 80,000; a blank bitmap reads as
        // transparent black and would give 0.
        val white = (0 until 400).sumOf { x -> (0 until 200).count { y -> Color.luminance(shown.getPixel(x, y)) > 0.8f } }
        assertTrue("white pixels: $white", white > 50)
    }

    @Test
    fun stickersAlreadySavedAreLeftOut() {
        // The stub server serves stubs/server/data and is closed when the use block ends.
        StubServer.start(File("stubs/server/data")).use {
            val vm = PhotoVM(context)
            // 2.png is already in the Stickers album, so it must drop out of the stub's list,
            // leaving 1, 3 and 4 in order.
            val saved = LocalPhoto().apply { setDisplayName("2.png") }
            vm.photosByAlbum.value = mapOf("Stickers" to listOf(saved))
            vm.loadStickers()
            waitFor { vm.stickerList.value != null }
            assertEquals(listOf("1.png", "3.png", "4.png"), vm.stickerList.value!!.map { it.path.substringAfterLast('/') })
            // None of the listed stickers has been used yet.
            assertTrue(vm.stickerList.value!!.all { it.count == 0 })
        }
    }

    @Test
    fun imageWatermarkEditorSizesTurnsAndFades() {
        val mark = ImageWaterMark()
        model.setWatermark(mark)
        val editor = ImageWaterMarkEditFragment()
        editor.show(activity.supportFragmentManager, "ImageWaterMarkEditFragment")
        shadowOf(Looper.getMainLooper()).idle()
        val view = editor.requireView()
        // Size progress 50 becomes scale 0.5, i.e. progress divided by 100.
        view.findViewById<SeekBar>(R.id.wm_image_wm_size_bar)!!.progress = 50
        view.findViewById<SeekBar>(R.id.wm_image_wm_angle_bar)!!.progress = 90
        // Alpha 128 out of 255 is about 50.2%, shown rounded as 50%.
        view.findViewById<SeekBar>(R.id.wm_image_wm_alpha_bar)!!.progress = 128
        assertEquals(0.5, mark.scale, 1e-6)
        assertEquals(90f, mark.degree)
        assertEquals(128, mark.alpha)
        assertEquals("50%", view.findViewById<TextView>(R.id.tv_image_wm_alpha_tips)!!.text.toString())
    }

    @Test
    fun exifTagAddedAsWatermark() {
        // Only the file on disk is needed here; the returned ExifInterface is ignored.
        jpegWithExif()
        val current = WMPhoto().apply { uri = Uri.fromFile(File(context.cacheDir, "exif.jpg")) }
        model.setSelectedPhoto(current)
        val sheet = ExifFragment()
        sheet.show(activity.supportFragmentManager, "ExifFragment")
        // A lambda, so the list view is looked up again on each call.
        val list = { sheet.requireView().findViewById<RecyclerView>(R.id.exif_list)!! }
        // EXIF rows load asynchronously, so the test waits until the adapter has any.
        waitFor { (list().adapter as ExifListAdapter).items?.isNotEmpty() == true }
        val adapter = list().adapter as ExifListAdapter
        val row = adapter.items.indexOfFirst { it.first == ExifInterface.TAG_MODEL }
        // View type 0 is passed because the adapter is exercised directly, outside layout.
        val holder = adapter.onCreateViewHolder(list(), 0)
        adapter.onBindViewHolder(holder, row)
        holder.addButton.performClick()
        val mark = current.textWatermarks.single()
        assertEquals(3, mark.wmType)
        assertEquals(ExifInterface.TAG_MODEL, mark.exifTag)
        // The mark's text joins the tag name and its value from jpegWithExif.
        assertEquals("Model: X1", mark.text)
        // Adding a mark also turns on showDefaultText.
        assertTrue(current.showDefaultText)
    }

    /** A JPEG written with ExifInterface, as a camera would leave it. */
    private fun jpegWithExif(): ExifInterface {
        val file = File(context.cacheDir, "exif.jpg")
        file.outputStream().use {
            // A blank 8x8 bitmap at quality 90 is enough to give ExifInterface a valid JPEG to
            // rewrite.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        ExifInterface(file).apply {
            // Rationals for degrees, minutes and seconds: 40/1, 26/1 and 4600/100, i.e. 40° 26'
            // 46.00".
            setAttribute(ExifInterface.TAG_GPS_LATITUDE, "40/1,26/1,4600/100")
            setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S")
            setAttribute(ExifInterface.TAG_FLASH, "16")
            setAttribute(ExifInterface.TAG_MODEL, "X1")
            // saveAttributes rewrites the file in place.
            saveAttributes()
        }
        // A fresh instance reads back what is actually on disk.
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
        // YCbCr positioning 2 is co-sited, not centered like 1.
        assertEquals(context.getString(R.string.exif_YCbCrPositioning_2), formatTagValue(context, ExifInterface.TAG_Y_CB_CR_POSITIONING, "2", exif, 1))
        // Tags without a translation keep their own name.
        assertEquals(ExifInterface.TAG_USER_COMMENT, translateTagName(ExifInterface.TAG_USER_COMMENT))
    }
}
