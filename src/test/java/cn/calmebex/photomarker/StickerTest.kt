/*
 * Robolectric tests of SelectPhotoFragment, the sheet through which an album photo or online
 * sticker becomes an image watermark on the WMPhoto held by MainViewModel. A fake provider
 * registered under MediaStore's authority answers every query with one row and serves each URI's
 * file from cacheDir by its id. Reads and inserts therefore land on disk where tests can check
 * them. Before each test, setUp registers the provider, writes a 40x40 PNG as media 1, puts the
 * 200x200 photo into the model and shows the sheet.
 */
package cn.calmebex.photomarker

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AlbumAdapter
import app.adapter.SelectPhotoAdapter
import app.adapter.StickerAdapter
import app.history.viewmodel.MainViewModel
import app.ui.listeners.SelectPhotoFragment
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.io.File
import kotlinx.coroutines.runBlocking

/** The editor's photo/sticker sheet: an album photo or an online sticker becomes an image watermark. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerTest {
    /** MediaStore's images table: one album photo, and the files the app inserts. */
    class Media : ContentProvider() {
        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true

        /**
         * The file comes from the URI's trailing id: .../1 maps to media_1.png, the inserted .../7
         * to media_7.png.
         */
        private fun file(uri: Uri) = File(context!!.cacheDir, "media_${ContentUris.parseId(uri)}.png")

        /**
         * Selection, args and sort are ignored; every query gets the same single row.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // projection must be non-null; any column other than the three named gets 0.
            cursor.addRow(projection!!.map {
                when (it) {
                    "_id" -> 1L
                    "_display_name" -> "photo.png"
                    "bucket_display_name" -> "Camera"
                    else -> 0
                }
            })
            return cursor
        }

        /**
         * The mode string is turned into open flags, so app writes reach the cacheDir file
         * directly.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

        override fun getType(uri: Uri) = "image/png"
        /**
         * Every insert gets id 7, so a saved sticker's bytes go to media_7.png.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, 7)
        /**
         * Nothing is ever deleted or updated; both report 0 rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val context = RuntimeEnvironment.getApplication()
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * Shared by setUp and the tests; starts with no image watermarks.
     */
    private val current = WMPhoto().apply { bounds = RectF(0f, 0f, 200f, 200f) }
    private lateinit var sheet: SelectPhotoFragment

    private fun waitFor(done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    /**
     * A getter, because the sheet swaps this RecyclerView's adapter between albums, photos and
     * stickers.
     */
    private val list get() = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_photo_list)!!

    @Before
    fun setUp() {
        Robolectric.buildContentProvider(Media::class.java).create(MediaStore.AUTHORITY)
        // A valid PNG for media 1 lets the album photo decode; anUnreadablePhotoAddsNoWatermark
        // overwrites it.
        File(context.cacheDir, "media_1.png").outputStream().use {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        ViewModelProvider(activity)[MainViewModel::class.java].setSelectedPhoto(current)
        sheet = SelectPhotoFragment()
        sheet.show(activity.supportFragmentManager, "SelectPhotoFragment")
        // Idling creates the sheet's view before the tests call requireView.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun albumPhotoBecomesImageWatermark() {
        // The drop icon shows the albums ("All photos" first); choosing one shows its photos.
        sheet.requireView().findViewById<ImageView>(R.id.iv_album_folder_drop_icon)!!.performClick()
        val albums = list.adapter as AlbumAdapter
        // Two albums: "All photos" plus the one "Camera" bucket from the provider's row.
        waitFor { albums.itemCount == 2 }
        sheet.onAlbumSelected(albums.albums[0], false)
        waitFor { (list.adapter as? SelectPhotoAdapter)?.items?.size == 1 }
        sheet.onPhotoClicked((list.adapter as SelectPhotoAdapter).items[0])
        waitFor { current.imageWatermarks.size == 1 }
        // The watermark keeps the content URI built from the row's _id of 1.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), current.imageWatermarks[0].imageUri)
    }

    @Test
    fun anUnreadablePhotoAddsNoWatermark() {
        // Text in place of PNG bytes makes decoding fail.
        File(context.cacheDir, "media_1.png").writeText("not an image")
        runBlocking { current.addImageWatermark(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), context) }
        // The failed decode adds nothing, and the call returns without throwing.
        assertTrue(current.imageWatermarks.isEmpty())
    }

    @Test
    fun stickerIsSavedAndAdded() {
        StubServer.start(File("stubs/server/data")).use {
            sheet.requireView().findViewById<android.view.View>(R.id.tv_online_stickers)!!.performClick()
            // The stub data lists four stickers.
            waitFor { (list.adapter as? StickerAdapter)?.itemCount == 4 }
            val stickers = (list.adapter as StickerAdapter).items
            sheet.onStickerClicked(stickers[0], 0)
            waitFor { current.imageWatermarks.size == 1 }
            // Clicking a sticker raises its count from 0 to 1.
            assertEquals(1, stickers[0].count)
            // The sticker's PNG went to the gallery under its own name.
            assertTrue(File(context.cacheDir, "media_7.png").length() > 0)
        }
    }
}
