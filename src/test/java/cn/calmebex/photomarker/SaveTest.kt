/*
 * Runs the saved-photos screen end to end on grey JPEGs the test writes. openSaved puts WMPhoto
 * items into MainViewModel, navigates MainActivity to PhotoSavedFragment and waits until every
 * photo is counted; the saved files are then found as content URIs among the fragment adapter's
 * items. Tests read those files back through the content resolver to check the red text mark, the
 * invisible text, the mark's place at two output sizes, and the size cap. Others check the
 * wm_history folder after a save, cancelling a save with back, the pager opened from a thumbnail,
 * and the share intent. AppOptions settings are global and are set by the tests that depend on
 * them.
 */
package cn.calmebex.photomarker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.SavedPhotoAdapter
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import app.bitmap.AppOptions
import app.history.viewmodel.MainViewModel
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.fragment.DecodeInvisibleWMFragment
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// The same sandbox as EditorTest: the native library loads in one class loader per JVM.
@Config(shadows = [AnsweringGeocoder::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveTest {
    private val context get() = RuntimeEnvironment.getApplication()

    // A solid grey JPEG the test writes.
    private fun sourcePhoto(name: String, width: Int = 240, height: Int = 160): Uri {
        val file = File(context.cacheDir, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Solid grey has equal red and green, so only the red mark later passes the
        // red-minus-green test.
        bitmap.eraseColor(Color.GRAY)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Builds a photo ready to save: marked loaded, date stamp off, and one red text mark of size
     * 48.
     */
    private fun photo(uri: Uri) = WMPhoto().apply {
        this.uri = uri
        name = uri.lastPathSegment!!
        loaded = true
        showDate = false
        textWatermarks.add(WaterMark().apply { text = "MARK"; textSize = 48f; textColor = Color.RED })
    }

    private fun idleUntil(done: () -> Boolean) {
        // Waits at most about 10 s (400 rounds, 25 ms sleeps). It does not throw on timeout; it
        // just returns and leaves the failure to the assertions that follow.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
    }

    // Opens the saved-photos screen as the editor would: photos in the view model, then the destination.
    private fun openSaved(photos: List<WMPhoto>): Pair<MainActivity, PhotoSavedFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        // Both the selected photo and the full list are set before navigating to the destination.
        viewModel.setSelectedPhoto(photos[0])
        viewModel.setPhotos(photos)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.photoSavedFragment)
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = host.childFragmentManager.primaryNavigationFragment as PhotoSavedFragment
        // Done once saving has finished and savedTotal plus savedCount equals the number of photos
        // given.
        idleUntil { fragment.saveStatus && fragment.savedTotal + fragment.savedCount == photos.size }
        // The opening transition (300 ms) hides the pager; MotionLayout times it by frames and the
        // real clock, which Robolectric does not run, so it is set to its end state as 300 ms would.
        (fragment.binding.motionLayout as MotionLayout).jumpToState(R.id.saved_created)
        shadowOf(Looper.getMainLooper()).idle()
        (fragment.binding.pager as View).visibility = View.INVISIBLE
        return activity to fragment
    }

    /**
     * Adapter items hold URI strings. Only content URIs count as saved files; any other scheme is
     * dropped.
     */
    private fun savedUris(fragment: PhotoSavedFragment) =
        fragment.adapter.items.map { Uri.parse(it.uri) }.filter { it.scheme == "content" }

    @Test
    fun savesEveryPhotoWithItsWatermarkThroughMediaStore() {
        // Only the first photo carries a main watermark, the text that gets embedded invisibly.
        val hidden = photo(sourcePhoto("a.jpg")).apply { mainWatermark = WaterMark().apply { text = "HI" } }
        val (_, fragment) = openSaved(listOf(hidden, photo(sourcePhoto("b.jpg"))))
        val saved = savedUris(fragment)
        assertEquals(2, saved.size)
        // The first one's invisible text: its decoded image reads white where the library draws "HI"
        // (5x7 font in tiles of 13 by 9 blocks of 8x8 pixels), black elsewhere.
        val first = context.contentResolver.openInputStream(saved[0]).use { BitmapFactory.decodeStream(it) }
        val pixels = IntArray(first.width * first.height)
        first.getPixels(pixels, 0, first.width, 0, 0, first.width, first.height)
        // The decoder's result starts with width and height, so its pixels are read from index 2.
        val decoded = DecodeInvisibleWMFragment().getInvisibleWM(pixels, first.width, first.height)!!
        val glyphs = arrayOf(intArrayOf(0x7F, 0x08, 0x08, 0x08, 0x7F), intArrayOf(0x00, 0x41, 0x7F, 0x41, 0x00))
        var read = 0
        var blocks = 0
        for (by in 0 until first.height / 8) for (bx in 0 until first.width / 8) {
            val lx = bx % 13
            val ly = by % 9
            // Uses the same tile rule as InvisibleWatermarkTest. The blank first column and row,
            // rows past 7 and the gap columns 6 and 12 are background; everywhere else the glyph
            // bit for row ly - 1 decides.
            val text = !(lx == 0 || ly == 0 || ly > 7 || (lx - 1) % 6 == 5) &&
                (glyphs[(lx - 1) / 6][(lx - 1) % 6] shr (ly - 1)) and 1 == 1
            // Reads the blue byte of each block's centre pixel; above 127 counts as white.
            val white = decoded[2 + (by * 8 + 4) * first.width + bx * 8 + 4] and 0xFF > 127
            blocks++
            if (white == text) read++
        }
        // Counts matches over all blocks together, text and background alike, and needs 90 % of
        // them.
        assertTrue("blocks read $read/$blocks", read >= blocks * 0.9)
        saved.forEach { uri ->
            assertTrue(uri.toString().startsWith("content://media/"))
            val bmp = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
            var marked = 0
            for (x in 0 until bmp.width) for (y in 0 until bmp.height) {
                val p = bmp.getPixel(x, y)
                // Red can exceed green by more than 80 only on the red mark, since the grey
                // background has them equal.
                if (Color.red(p) - Color.green(p) > 80) marked++
            }
            assertTrue("watermark pixels: $marked", marked > 20)
        }
        assertEquals(View.VISIBLE, (fragment.binding.imageView as View).visibility)
        // The title is the saved word followed by the count, here 2.
        assertEquals(context.getString(R.string.word_saved) + ":2", fragment.binding.titleText.text.toString())
    }

    // The bounds of the red (mark) pixels, as fractions of the picture's size.
    private fun redBox(bmp: Bitmap): RectF {
        // Starts inverted (left and top at 1, right and bottom at 0) so that red pixels set the
        // edges. With no red pixel the box stays inverted.
        val box = RectF(1f, 1f, 0f, 0f)
        for (x in 0 until bmp.width) for (y in 0 until bmp.height) {
            val p = bmp.getPixel(x, y)
            // Points are stored as fractions of the size, so boxes from a 240-wide page and a
            // 960-wide file compare directly.
            if (Color.red(p) - Color.green(p) > 80) box.union(x.toFloat() / bmp.width, y.toFloat() / bmp.height)
        }
        return box
    }

    @Test
    fun theMarkIsSavedWhereTheEditorShowedItAtEachSize() {
        // Uses a 960x640 source, four times the editor page below in each direction.
        val p = photo(sourcePhoto("r.jpg", 960, 640)).apply { textWatermarks[0].textSize = 24f }
        // The editor's page lays the marks out on the photo as shown, here at a quarter of its size.
        fun editorPage() = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.GRAY)
            // drawBitmap suspends, so runBlocking waits until the marks are drawn onto the page.
            runBlocking { p.drawBitmap(Canvas(this@apply), this@apply, true) }
        }
        // Bounds of the page the marks are laid out on, 240 by 160.
        p.bounds = RectF(0f, 0f, 240f, 160f)
        val inEditor = redBox(editorPage())
        // saved at full size, then at the custom 50 % without the editor drawing the photo again
        for ((compress, width) in listOf(true to 960, false to 480)) {
            AppOptions.useCompress = compress
            AppOptions.generatePhotoRatio = 50
            p.enabled = false // as the editor's Save all marks each photo unsaved
            val (_, fragment) = openSaved(listOf(p))
            val saved = context.contentResolver.openInputStream(savedUris(fragment)[0]).use { BitmapFactory.decodeStream(it) }
            assertEquals(width, saved.width)
            val inSaved = redBox(saved)
            // A tolerance of 0.03 of the picture size is about 29 pixels at 960 wide, or 14 at
            // 480.
            assertEquals(inEditor.top, inSaved.top, 0.03f)
            assertEquals(inEditor.left, inSaved.left, 0.03f)
            assertEquals(inEditor.height(), inSaved.height(), 0.03f)
            assertEquals(inEditor.width(), inSaved.width(), 0.03f)
        }
        // AppOptions settings outlast the test, so compression is turned back on.
        // generatePhotoRatio stays at 50.
        AppOptions.useCompress = true
        // back in the editor the mark keeps its place and size
        assertEquals(inEditor, redBox(editorPage()))
    }

    @Test
    fun historyIsWrittenAndPrunedToItsLimit() {
        val dir = File(context.filesDir, "wm_history").apply { mkdirs() }
        // The names differ only in their third part, 1 to 21, so entry 1 is the oldest.
        for (t in 1..21) File(dir, "100__100__${t}__0").writeText("{}")
        val (_, fragment) = openSaved(listOf(photo(sourcePhoto("h.jpg"))))
        val names = dir.list()!!.toList()
        assertFalse("the oldest unedited entry goes", "100__100__1__0" in names)
        // Still 21 files after the save: one old entry removed and one new entry added.
        assertEquals(21, names.size)
        // The new entry is the only name without the test's prefix, and its text records the saved
        // file's URI.
        val written = names.single { !it.startsWith("100__100__") }
        assertTrue(File(dir, written).readText().contains(savedUris(fragment)[0].toString()))
    }

    @Test
    fun historyWithoutDatedNamesIsClearedInItsOwnFolder() {
        val dir = File(context.filesDir, "wm_history").apply { mkdirs() }
        for (t in 1..21) File(dir, "old$t").writeText("{}")
        openSaved(listOf(photo(sourcePhoto("o.jpg"))))
        // All 21 undated entries are removed, and only one file remains in wm_history.
        assertEquals(1, dir.list()!!.size)
    }

    @Test
    fun cancelThenTheScreenStillSaves() {
        val (activity, fragment) = openSaved(listOf(photo(sourcePhoto("c1.jpg"))))
        // A save still running when back is pressed asks for confirmation.
        fragment.savingJob = fragment.lifecycleScope.launch { awaitCancellation() }
        fragment.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The positive button must cancel the job and leave the activity open.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.savingJob!!.isCancelled)
        assertFalse(activity.isFinishing)
        // Later launches of the screen still run: one more photo is saved.
        val before = fragment.savedTotal
        // showWMMode with a new photo starts another save, and savedTotal must rise by exactly
        // one.
        fragment.showWMMode(photo(sourcePhoto("c2.jpg")))
        idleUntil { fragment.savedTotal > before }
        assertEquals(before + 1, fragment.savedTotal)
    }

    @Test
    fun compressionKeepsTheLongSideWithin1500() {
        AppOptions.useCompress = true
        // A 3000x1000 source with compression on: the long side is capped at 1500 and the 3:1
        // ratio kept, giving 1500x500.
        val (_, fragment) = openSaved(listOf(photo(sourcePhoto("big.jpg", 3000, 1000))))
        // A bounds-only decode reads the size without allocating the pixels.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(savedUris(fragment)[0]).use { BitmapFactory.decodeStream(it, null, opts) }
        assertEquals(1500, opts.outWidth)
        assertEquals(500, opts.outHeight)
    }

    @Test
    fun aTappedThumbnailShowsItsPhotoInThePager() {
        val (_, fragment) = openSaved(listOf(photo(sourcePhoto("p1.jpg")), photo(sourcePhoto("p2.jpg")), photo(sourcePhoto("p3.jpg"))))
        val grid = fragment.binding.recyclerView as RecyclerView
        // An exact 320x400 measure and layout makes the grid bind holders, including the one at
        // position 2.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 320, 400)
        (grid.findViewHolderForAdapterPosition(2) as SavedPhotoAdapter.SavedPhotoViewHolder).thumbnail.performClick()
        // MotionLayout times its transition by the real clock: frames run until it has ended.
        val motion = fragment.binding.motionLayout as MotionLayout
        idleUntil {
            // Moves on one 16 ms frame per round until MotionLayout reaches the photo-view state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            motion.currentState == R.id.saved_photo_view
        }
        // The first child of the ViewPager2 is its inner RecyclerView. The visible page must be
        // adapter position 2, the tapped thumbnail.
        val pages = (fragment.binding.pager as ViewPager2).getChildAt(0) as RecyclerView
        val shown = pages.getChildAt(0)
        assertTrue(shown.width > 0)
        assertEquals(2, pages.getChildAdapterPosition(shown))
    }

    @Test
    fun sharesTheSelectedPhotos() {
        val (activity, fragment) = openSaved(listOf(photo(sourcePhoto("s1.jpg")), photo(sourcePhoto("s2.jpg"))))
        val saved = savedUris(fragment)
        // Both saved URIs are marked selected directly on the fragment.
        fragment.selectedUris.addAll(saved)
        (fragment.binding.imageView as View).performClick()
        // The click starts a chooser whose EXTRA_INTENT holds the actual share intent.
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        // EXTRA_STREAM must list the saved URIs, in the same order.
        assertEquals(saved, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
    }
}
