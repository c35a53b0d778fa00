/*
 * Drives PhotoSelectActivity against a fake MediaStore. FakeMediaProvider answers image queries
 * from a static row list that setUp fills with three PNGs in two albums, and the content resolver
 * shadow serves each row's file bytes under its media URI. Each test starts the activity through
 * launch, which waits for the photo adapter to fill, then works the views and adapters and checks
 * the lists, counters and result intent. Background work is awaited by idling the main looper in
 * waitUntil, and MotionLayout transitions also need idleFor steps. The tests cover albums,
 * selection rules, search, the pager, clarity sorting and its cancel, the cache file for large
 * selections, an empty device and back.
 */
package cn.calmebex.photomarker

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.adapter.AlbumSelectListener
import app.adapter.PhotoSelectAdapter
import app.photosearch.PhotoSearchDialog
import app.ui.option.PreviewSizeDialog
import cn.calmebex.photomarker.dt.SimplePhoto
import cn.calmebex.photomarker.ui.PhotoSelectActivity
import com.squareup.moshi.Moshi
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import photos.LocalPhoto

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoSelectTest {

    /** MediaStore's images table as the picker queries it, with rows the test makes. */
    class FakeMediaProvider : ContentProvider() {
        /**
         * One image row: id becomes the last segment of the content URI, and file supplies the
         * bytes.
         */
        class Row(val id: Long, val name: String, val bucket: String, val file: File)

        companion object {
            /**
             * Kept static so that the provider instance Robolectric creates and the test share the
             * same rows.
             */
            val rows = mutableListOf<Row>()
        }

        override fun onCreate() = true

        /**
         * Rows come back in list order whatever sort is asked for. So blur.png comes before
         * sharp.png even though its id is larger.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // An album filter is recognised by the column name in the selection, and its value is
            // taken from the second argument. The first argument is not read.
            val bucket = if (selection?.contains("bucket_display_name") == true) args!![1] else null
            for (row in rows) {
                if (bucket != null && row.bucket != bucket) continue
                // Any column other than the three known ones is filled with 0.
                cursor.addRow(projection!!.map {
                    when (it) {
                        "_id" -> row.id
                        "_display_name" -> row.name
                        "bucket_display_name" -> row.bucket
                        else -> 0
                    }
                })
            }
            return cursor
        }

        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val context get() = RuntimeEnvironment.getApplication()

    /** A sharp picture (a fine checkerboard) or a blurred one (a soft gradient), as a PNG file. */
    private fun png(name: String, sharp: Boolean): File {
        val size = 64
        val pixels = IntArray(size * size) { i ->
            val x = i % size
            val y = i / size
            // Sharp gives 2x2-pixel cells that alternate white and black, chosen by x/2 + y/2
            // being even or odd. Blurred gives a left-to-right ramp, x * 255 / 64, from 0 to 251.
            val v = if (sharp) (if ((x / 2 + y / 2) % 2 == 0) 255 else 0) else x * 255 / size
            // The same value goes into red, green and blue, so every pixel is an opaque grey.
            0xff000000.toInt() or (v shl 16) or (v shl 8) or v
        }
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        val file = File(context.cacheDir, name)
        // PNG is lossless, so the checkerboard's hard edges reach the clarity sort unchanged.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    @Before
    fun setUp() {
        // Cleared first, since the static list would otherwise keep the rows of the previous test
        // and of the empty-device test.
        FakeMediaProvider.rows.clear()
        // Camera gets blur.png before sharp.png, the order the unsorted lists expect. Screenshots
        // holds only shot.png.
        FakeMediaProvider.rows += FakeMediaProvider.Row(2, "blur.png", "Camera", png("blur.png", false))
        FakeMediaProvider.rows += FakeMediaProvider.Row(1, "sharp.png", "Camera", png("sharp.png", true))
        FakeMediaProvider.rows += FakeMediaProvider.Row(3, "shot.png", "Screenshots", png("shot.png", true))
        // Registered under MediaStore's authority, so the activity's image queries reach
        // FakeMediaProvider.
        Robolectric.buildContentProvider(FakeMediaProvider::class.java).create(MediaStore.AUTHORITY)
        // The photos' bytes, as the resolver opens them.
        for (row in FakeMediaProvider.rows) {
            val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.id)
            shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { row.file.inputStream() }
        }
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Waits for at most 300 rounds of idling plus 10 ms, about 3 s. Each round first runs
        // whatever background work has posted to the main thread, then checks.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Started the way the home screen starts it: START_TYPE in the intent. */
    private fun launch(startType: Int = 0): PhotoSelectActivity {
        val intent = Intent(context, PhotoSelectActivity::class.java).putExtra("START_TYPE", startType)
        val activity = Robolectric.buildActivity(PhotoSelectActivity::class.java, intent).setup().get()
        // Returns only once the opening album's photos are in the adapter, so every test starts
        // from a filled list.
        waitUntil { activity.photoAdapter.photos.isNotEmpty() }
        return activity
    }

    private fun holder(activity: PhotoSelectActivity, position: Int): PhotoSelectAdapter.PhotoViewHolder {
        val recycler: RecyclerView = activity.binding.recyclerPhotos
        // Without an exact measure and layout the RecyclerView binds no holders, and the position
        // lookup would return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        return recycler.findViewHolderForAdapterPosition(position) as PhotoSelectAdapter.PhotoViewHolder
    }

    private fun names(activity: PhotoSelectActivity) = activity.photoAdapter.photos.map { it.displayName }

    @Test
    fun listsAlbumsThenSelectedPhotosAreReturned() {
        val activity = launch()
        val albums = activity.albumAdapter.albums
        // The album list leads with the total of all photos, then one entry per bucket with its
        // count.
        assertEquals(listOf("All photos" to 3, "Camera" to 2, "Screenshots" to 1), albums.map { it.name to it.photoCount })
        // Camera is open at launch, not All photos, so the first list holds its two photos.
        assertEquals("Camera", activity.albumAdapter.selectedName)
        assertEquals("Camera", activity.binding.tvAlbum.text.toString())
        assertEquals(listOf("blur.png", "sharp.png"), names(activity))

        // albums[2] is Screenshots and albums[0] is All photos. The listener is called directly,
        // with a null view.
        AlbumSelectListener(activity.albumAdapter, albums[2]).onClick(null)
        waitUntil { names(activity) == listOf("shot.png") }
        AlbumSelectListener(activity.albumAdapter, albums[0]).onClick(null)
        waitUntil { activity.photoAdapter.photos.size == 3 }

        // Position 1 of the All photos list is the picked photo. Its icon toggles the selection
        // and the counter text.
        holder(activity, 1).selectedIcon.performClick()
        assertEquals("Selected: 1", activity.binding.tvSelectedCount.text.toString())
        activity.binding.tvConfirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val data = shadow.resultIntent
        // RESULT 1 goes with a result carried in the intent's lists, unlike RESULT 2 in the test
        // with 501 photos.
        assertEquals(1, data.getIntExtra("RESULT", -9))
        val picked = activity.photoAdapter.photos[1]
        assertEquals(arrayListOf(picked.contentUri.toString()), data.getStringArrayListExtra("PHOTOS_URIS"))
        assertEquals(arrayListOf(picked.displayName), data.getStringArrayListExtra("PHOTOS_NAME"))
        assertTrue(picked.contentUri.toString().startsWith("content://media/external/images/media/"))
    }

    @Test
    fun selectAllThenClearAll() {
        val activity = launch()
        // With Camera open, select-all covers its two photos. A second click on the same container
        // clears them.
        activity.binding.selectAllContainer.performClick()
        assertEquals(2, activity.photoAdapter.getSelectedCount())
        assertEquals("Selected: 2", activity.binding.tvSelectedCount.text.toString())
        activity.binding.selectAllContainer.performClick()
        assertEquals(0, activity.photoAdapter.getSelectedCount())
        assertEquals("Selected: 0", activity.binding.tvSelectedCount.text.toString())
    }

    @Test
    fun onePhotoAtATimeForStartTypeOne() {
        val activity = launch(1)
        // START_TYPE 1 allows one selected photo: after picking positions 0 and 1, the count is
        // still 1.
        holder(activity, 0).selectedIcon.performClick()
        holder(activity, 1).selectedIcon.performClick()
        assertEquals(1, activity.photoAdapter.getSelectedCount())
    }

    @Test
    fun searchFiltersByName() {
        val activity = launch()
        activity.ivSearch.performClick()
        // Runs the pending dialog transaction now, so that findFragmentByTag can see the dialog.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = activity.supportFragmentManager.findFragmentByTag("search photos") as PhotoSearchDialog
        // A submitted query filters the open album by display name, leaving sharp.png.
        dialog.searchView.setQuery("sharp", true)
        waitUntil { names(activity) == listOf("sharp.png") }
        // Emptied, the search shows every photo, and another album then shows its own.
        dialog.searchView.setQuery("", false)
        waitUntil { names(activity) == listOf("blur.png", "sharp.png") }
        AlbumSelectListener(activity.albumAdapter, activity.albumAdapter.albums[2]).onClick(null)
        waitUntil { names(activity) == listOf("shot.png") }
    }

    @Test
    fun albumTitleTappedOpensTheAlbumList() {
        val activity = launch()
        val title = activity.binding.tvAlbum
        // Gets the title's window coordinates, the frame in which MotionEvents sent to the decor
        // view are given.
        val at = IntArray(2).also { title.getLocationInWindow(it) }
        // The whole album name shows at the default window (320 dp wide).
        assertTrue(title.width > 0)
        assertEquals(0, title.layout.getEllipsisCount(0))
        val x = at[0] + title.width / 2f
        val y = at[1] + title.height / 2f
        val root = activity.window.decorView
        // Sends a down/up pair 10 ms apart through the decor view. The tap therefore goes through
        // touch dispatch to whatever view sits at the title's centre, not straight to a click
        // listener.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.binding.recyclerAlbums.visibility)
    }

    @Test
    fun pagerShowsTheTappedPhotoAndTogglesIt() {
        val activity = launch()
        // All photos holds three photos, so position 2 exists.
        AlbumSelectListener(activity.albumAdapter, activity.albumAdapter.albums[0]).onClick(null)
        waitUntil { activity.photoAdapter.photos.size == 3 }
        holder(activity, 2).container.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // MotionLayout times its transition by the real clock: frames run until it has ended.
        waitUntil {
            // Each round moves the looper clock on by one 16 ms frame before checking the state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            activity.binding.motionLayout.currentState == R.id.set_photo_view
        }
        assertEquals(3, activity.pagerAdapter.itemCount)
        // ViewPager2's first child is its inner RecyclerView of pages. Its first laid-out child is
        // the page on screen.
        val pages = activity.binding.viewPager.getChildAt(0) as RecyclerView
        val shown = pages.getChildAt(0)
        assertTrue(shown.width > 0)
        assertEquals(2, pages.getChildAdapterPosition(shown))
        assertEquals(2, activity.binding.viewPager.currentItem)
        // The index text is 1-based: position 2 of 3 reads 3/3.
        assertEquals("3/3", activity.binding.tvIndex.text.toString())

        // Toggling in the pager marks the same adapter photo that the grid counts, which shows in
        // the counter after going back.
        activity.binding.ivSelect.performClick()
        assertTrue(activity.photoAdapter.photos[2].isSelected)
        activity.binding.ivPhotoViewBack.performClick()
        assertEquals("Selected: 1", activity.binding.tvSelectedCount.text.toString())
    }

    @Test
    fun claritySortPutsTheSharpPhotoFirst() {
        val activity = launch()
        activity.binding.selectAllContainer.performClick()
        activity.binding.ivSelectedPhotoSort.performClick()
        // The progress overlay shows as soon as the sort icon is clicked and is gone once the sort
        // has ended.
        assertEquals(View.VISIBLE, activity.binding.progressContainer.visibility)
        waitUntil { activity.binding.progressContainer.visibility == View.GONE }

        assertEquals(listOf("sharp.png", "blur.png"), names(activity))
        // nClarityOrder is a 1-based rank: the checkerboard ranks 1 and the gradient ranks 2.
        assertEquals(listOf(1, 2), activity.photoAdapter.photos.map { it.nClarityOrder })
        assertEquals(View.VISIBLE, activity.binding.ivSelectedPhotoSort.visibility)
    }

    @Test
    fun cancelledSortLeavesTheOrder() {
        val activity = launch()
        activity.binding.selectAllContainer.performClick()
        activity.binding.ivSelectedPhotoSort.performClick()
        // Cancelled straight after starting, before the main looper has run anything the sort
        // posted.
        activity.binding.tvSortCancel.performClick()
        assertTrue(activity.sortJob!!.isCancelled)
        assertEquals(View.GONE, activity.binding.progressContainer.visibility)
        // Twenty rounds of idling let any work still posted run, to show that it changes nothing
        // after the cancel.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf("blur.png", "sharp.png"), names(activity))
        // Both photos keep -1, the value of an unranked photo.
        assertEquals(listOf(-1, -1), activity.photoAdapter.photos.map { it.nClarityOrder })
    }

    @Test
    fun printSizeDialogOpens() {
        val activity = launch()
        activity.binding.ivPrintSize.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // The nullable cast lets a missing fragment reach assertNotNull as null instead of failing
        // in the cast.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("PreviewSizeDialogFragment") as PreviewSizeDialog?)
    }

    @Test
    fun moreThan500PhotosGoThroughTheCacheFile() {
        val activity = launch()
        // Makes 501 photos, one more than 500, with content URIs in the same media form as real
        // rows.
        val many = (1..501).map {
            LocalPhoto(it.toLong(), "p$it.jpg", Uri.parse("content://media/external/images/media/$it"), "Camera", 0.0, 0, true, 32)
        }
        activity.photoAdapter.setPhotos(many)
        activity.binding.tvConfirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val data = shadowOf(activity).resultIntent
        // RESULT 2 with no URI list: the selection is written to a file in the cache directory
        // instead.
        assertEquals(2, data.getIntExtra("RESULT", -9))
        assertNull(data.getStringArrayListExtra("PHOTOS_URIS"))
        val lines = File(activity.cacheDir, "data_swap_calmebex.dat").readLines()
        // The file holds one JSON line per photo, read back with Moshi as SimplePhoto.
        assertEquals(501, lines.size)
        val first = Moshi.Builder().build().adapter(SimplePhoto::class.java).fromJson(lines[0])!!
        assertEquals("p1.jpg", first.displayName)
        assertEquals("content://media/external/images/media/1", first.contentUri)
    }

    @Test
    fun noPhotosOnTheDeviceAsksForTheSystemPicker() {
        FakeMediaProvider.rows.clear()
        val intent = Intent(context, PhotoSelectActivity::class.java).putExtra("START_TYPE", 0)
        val activity = Robolectric.buildActivity(PhotoSelectActivity::class.java, intent).setup().get()
        // launch is not used here, because its wait for photos would time out. The activity
        // finishes on its own.
        waitUntil { activity.isFinishing }
        // -1 is the RESULT code for an empty device; -9 is only the default when the extra is
        // absent.
        assertEquals(-1, shadowOf(activity).resultIntent.getIntExtra("RESULT", -9))
    }

    @Test
    fun backCancels() {
        val activity = launch()
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
