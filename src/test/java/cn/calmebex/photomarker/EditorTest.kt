/*
 * Runs the photo editor end to end under Robolectric. Each test starts MainActivity, puts WMPhoto
 * objects into the activity's MainViewModel and navigates to PhotoSelectedFragment. It then
 * clicks, swipes, taps or feeds activity results, and checks the view model, the photos' watermark
 * fields and the navigation destination. Helpers write small JPEG files (optionally with EXIF
 * GPS), force layout so view holders exist, and run the main looper with idle or the polling
 * waitFor while background work posts back. A Geocoder shadow returns a fixed address list, and
 * every helper depends on start having set activity and viewModel first.
 */
package cn.calmebex.photomarker

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.MotionEvent
import android.widget.CompoundButton
import app.adapter.WatermarkEditAdapter
import app.history.WatermarkEditFragment
import photos.EditAction.EditActionType
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PhotoPagerAdapter
import cn.calmebex.photomarker.dt.ImageWaterMark
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment
import cn.calmebex.photomarker.widget.ImageViewWM
import kotlinx.coroutines.runBlocking
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import app.adapter.SelectedPhotoAdapter
import app.bitmap.AppOptions
import app.history.viewmodel.MainViewModel
import app.ui.option.WatermarkOptionsDialog
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.PhotoSelectActivity
import cn.calmebex.photomarker.ui.dlg.InvisibleWMInputDlg
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment
import cn.calmebex.photomarker.ui.fragment.others.SaveTipsFragment
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import app.ui.listeners.PhotoSelectedMenuListener
import androidx.appcompat.widget.PopupMenu
import java.io.File
import java.util.Locale

// The app makes a new Geocoder for each look-up, so the answer is held for all of them.
@Implements(Geocoder::class)
class AnsweringGeocoder {
    /**
     * Set by a test before the editor opens; it lives in the companion so that every shadowed
     * Geocoder instance returns the same list, whatever point it is asked about.
     */
    companion object {
        var answer: List<Address> = emptyList()

        /**
         * Static, like the real Geocoder.isPresent, and always true, so a presence check under
         * Robolectric reports that a backend is available.
         */
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }

    /**
     * Ignores latitude, longitude and maxResults and returns the companion list unchanged; an
     * empty list is how the no-address test makes the look-up find nothing.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = answer
}

/**
 * NATIVE graphics makes Bitmap, Canvas and JPEG compression do real pixel work, which photoFile
 * needs to write files and iconPixels needs to count drawn pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnsweringGeocoder::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {

    /**
     * Set in start before every test; all helpers read it.
     */
    private lateinit var activity: MainActivity
    /**
     * Activity-scoped, so the test reads and writes the same MainViewModel instance that any
     * lookup on this activity returns.
     */
    private lateinit var viewModel: MainViewModel

    /**
     * Runs the main-looper tasks that are due now; clicks, navigation and dialog buttons post work
     * that only takes effect after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 200 rounds, each running the looper and then checking cond, with a 10 ms sleep
     * between rounds: roughly two seconds of wall time for work on other threads to post its
     * result back. A condition that is already true still costs one idle. On time-out it throws
     * AssertionError with the label, e.g. "timed out: pages shown".
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(200) {
            idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out: $what")
    }

    // A screen whose class can't be made opens as a plain fragment.
    private class LenientFactory : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            try {
                super.instantiate(classLoader, className)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
    }

    /**
     * Permissions are granted before the activity is built, so any check made during onCreate
     * already sees them.
     */
    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The factory goes on controller.get() before setup() runs onCreate; set afterwards, it
        // would miss the fragments the nav host restores or creates during creation.
        controller.get().supportFragmentManager.fragmentFactory = LenientFactory()
        activity = controller.setup().get()
        idle()
        // Fetched only after setup, once the activity is created and can act as a
        // ViewModelStoreOwner.
        viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
    }

    /**
     * Writes a 40 by 30 single-colour JPEG at quality 90 to the cache directory as name.jpg and
     * returns its file Uri, so the same name always rewrites the same file.
     */
    private fun photoFile(name: String, color: Int, lat: Double? = null): Uri {
        val file = File(activity.cacheDir, "$name.jpg")
        val bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(color)
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // With lat given, GPS tags are added and saveAttributes rewrites the file in place.
        if (lat != null) {
            val exif = ExifInterface(file.absolutePath)
            // Longitude is fixed and only latitude varies by test; the no-address test reads both
            // back from the mark's latLng.
            exif.setLatLong(lat, 116.39)
            exif.saveAttributes()
        }
        return Uri.fromFile(file)
    }

    // As the home screen does: photos into the view model, then the editor.
    private fun openEditor(vararg photos: WMPhoto): PhotoSelectedFragment {
        viewModel.setPhotos(photos.toList())
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        host.navController.navigate(R.id.action_FirstFragment_to_photoSelectedFragment)
        idle()
        val editor = host.childFragmentManager.primaryNavigationFragment as PhotoSelectedFragment
        waitFor("pages shown") { editor.binding!!.vpSelectedPhotos.adapter!!.itemCount == photos.size }
        return editor
    }

    /**
     * The name is both the file stem and the title the editor shows, which the swipe test checks.
     */
    private fun photo(name: String, color: Int = 0xFF3366CC.toInt(), lat: Double? = null) =
        WMPhoto().apply {
            uri = photoFile(name, color, lat)
            this.name = name
        }

    /**
     * Inflates the menu into a throwaway PopupMenu on a detached view, just to get a MenuItem with
     * the right id to hand straight to a listener rather than clicking through a shown popup.
     */
    private fun menuItem(menu: Int, id: Int) =
        PopupMenu(activity, View(activity)).apply { inflate(menu) }.menu.findItem(id)

    /**
     * Measures and lays out the thumbnail strip at 1000 by 100 so the RecyclerView binds its
     * holders; without layout the holder lookup returns null and the cast throws.
     */
    private fun stripItem(editor: PhotoSelectedFragment, position: Int): SelectedPhotoAdapter.SelectedPhotoViewHolder {
        val list = editor.binding!!.recyclerSelectedPhotoList
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 100)
        return list.findViewHolderForAdapterPosition(position) as SelectedPhotoAdapter.SelectedPhotoViewHolder
    }

    @Test
    fun editorShowsThePhotosAndSwipes() {
        val a = photo("a")
        val b = photo("b")
        val editor = openEditor(a, b)
        val binding = editor.binding!!
        // The strip holds one thumbnail per photo, and the first photo's name is the title.
        assertEquals(2, binding.recyclerSelectedPhotoList.adapter!!.itemCount)
        assertEquals(View.VISIBLE, binding.groupSelectMain.visibility)
        assertEquals("a", binding.photoTitle.text.toString())

        // smoothScroll is false so the page jumps at once and one idle delivers the page change.
        binding.vpSelectedPhotos.setCurrentItem(1, false)
        idle()
        // Identity, not equality: the view model exposes the very WMPhoto object that was passed
        // in.
        assertTrue(viewModel.selectedPhoto.value === b)
        assertEquals("b", binding.photoTitle.text.toString())
    }

    @Test
    fun stripJumpsAndRemovesAPhoto() {
        val a = photo("a")
        val b = photo("b")
        val c = photo("c")
        val editor = openEditor(a, b, c)
        // A tap on the third thumbnail moves the pager to index 2.
        stripItem(editor, 2).thumbnail.performClick()
        idle()
        assertEquals(2, editor.binding!!.vpSelectedPhotos.currentItem)

        // Removing asks for confirmation in an AlertDialog; the positive button confirms, and the
        // remaining photos keep their order.
        stripItem(editor, 0).deleteIcon.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(b, c), viewModel.photos.value)
    }

    @Test
    fun removingTheLastPhotoWhileShownKeepsTheEditorOnTheNewLast() {
        val a = photo("a")
        val b = photo("b")
        val editor = openEditor(a, b)
        // Shows the last photo first, so the removal hits the page on screen.
        editor.binding!!.vpSelectedPhotos.setCurrentItem(1, false)
        idle()
        stripItem(editor, 1).deleteIcon.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(a), viewModel.photos.value)
        // With one photo left, the only valid index is 0, so the editor clamps to the new last
        // index and selects a.
        assertEquals(0, editor.currentIndex)
        assertTrue(viewModel.selectedPhoto.value === a)
    }

    @Test
    fun stripIgnoresASelectionPastTheEnd() {
        val editor = openEditor(photo("a"), photo("b"))
        // With two photos the valid positions are 0 and 1; position 2 is ignored and the selection
        // stays at 0.
        editor.selectedAdapter.setSelectedPosition(2)
        assertEquals(0, editor.selectedAdapter.selectedPosition)
    }

    @Test
    fun rotateTurnsTheCurrentPhotoAQuarter() {
        val a = photo("a")
        val editor = openEditor(a)
        // One click raises a.count to 1, and the strip thumbnail is turned 90 degrees.
        editor.binding!!.ivActionPhotoRotate.performClick()
        idle()
        assertEquals(1, a.count)
        assertEquals(90f, stripItem(editor, 0).thumbnail.rotation)
    }

    /**
     * The watermark action shows WatermarkOptionsDialog in the editor's parent fragment manager
     * under the tag "WaterMarkOptionsFragment"; the cast throws if it is not there.
     */
    private fun openOptions(editor: PhotoSelectedFragment): WatermarkOptionsDialog {
        editor.binding!!.ivActionWatermark.performClick()
        idle()
        return editor.parentFragmentManager.findFragmentByTag("WaterMarkOptionsFragment") as WatermarkOptionsDialog
    }

    @Test
    fun optionsSheetTogglesThePhotosWatermarks() {
        val a = photo("a")
        val editor = openEditor(a)
        // The date mark is made asynchronously after the editor opens, so the sheet is opened only
        // once it exists; check_box2 starts checked.
        waitFor("date mark made") { a.dateWatermark != null }
        val sheet = openOptions(editor)
        val view = sheet.requireView()
        assertTrue(view.findViewById<CheckBox>(R.id.check_box2)!!.isChecked)

        // Clicking all three boxes turns showDate and showDefaultText off and showAddress on.
        view.findViewById<CheckBox>(R.id.check_box2)!!.performClick()
        view.findViewById<CheckBox>(R.id.check_box3)!!.performClick()
        view.findViewById<CheckBox>(R.id.check_box1)!!.performClick()
        idle()
        assertFalse(a.showDate)
        assertFalse(a.showDefaultText)
        assertTrue(a.showAddress)
    }

    @Test
    fun optionsSheetAddsATextWatermark() {
        val a = photo("a")
        val editor = openEditor(a)
        // Waits for the first text mark so that before counts it; one click on image_view adds
        // exactly one more.
        waitFor("text mark made") { a.textWatermarks.isNotEmpty() }
        val before = a.textWatermarks.size
        openOptions(editor).requireView().findViewById<ImageView>(R.id.image_view)!!.performClick()
        idle()
        assertEquals(before + 1, a.textWatermarks.size)
    }

    @Test
    fun optionsSheetListsADisabledTextMarkWithItsText() {
        val a = photo("a")
        val editor = openEditor(a)
        waitFor("text mark made") { a.textWatermarks.isNotEmpty() }
        // Appended after the existing mark, so with exactly one mark before it, it sits at adapter
        // position 1.
        a.textWatermarks.add(WaterMark().apply { text = "turned off"; enabled = false })
        val list = openOptions(editor).binding!!.recyclerView
        // AT_MOST lets the list size itself to its rows; the layout that follows binds them so the
        // holder at position 1 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val box = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.checkbox_show_wm)!!
        // A disabled mark is still listed; its text is the checkbox label and the box is
        // unchecked.
        assertEquals("turned off", box.text.toString())
        assertFalse(box.isChecked)
    }

    @Test
    fun addMenuAddsATextWatermark() {
        val a = photo("a")
        val editor = openEditor(a)
        waitFor("text mark made") { a.textWatermarks.isNotEmpty() }
        val before = a.textWatermarks.size
        // Opens the add menu, then calls the listener directly with the inflated item; 4 is passed
        // as it stands.
        editor.binding!!.ivActionAddWatermark.performClick()
        idle()
        menuItem(R.menu.menu_add_new_wm, R.id.menu_add_new_wm_text).let {
            app.ui.listeners.PhotoSelectedAddMenuListener(editor, 4).onMenuItemClick(it)
        }
        idle()
        assertEquals(before + 1, a.textWatermarks.size)
    }

    @Test
    fun theDateMarkHoldsThePhotosDate() {
        val a = photo("dated")
        // The EXIF original date is written after the file exists but before the editor opens and
        // reads it.
        ExifInterface(File(activity.cacheDir, "dated.jpg").absolutePath).apply {
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2021:05:04 10:20:30")
            saveAttributes()
        }
        openEditor(a)
        waitFor("date mark made") { a.dateWatermark != null }
        // The date mark carries the raw EXIF string unchanged, without reformatting.
        assertEquals("2021:05:04 10:20:30", a.dateWatermark!!.text)
    }

    // The page showing the photo at [position], laid out at 400 by 300 and drawn once.
    private fun shownPage(editor: PhotoSelectedFragment, position: Int): ImageViewWM {
        val pager = editor.binding!!.vpSelectedPhotos
        var page: ImageViewWM? = null
        // Each round measures and lays out the pager at 400 by 300, because the page holder may
        // not be bound yet or its photo may not be loaded. The ViewPager2's first child is its
        // inner RecyclerView.
        waitFor("page shown") {
            pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            pager.layout(0, 0, 400, 300)
            val holder = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)
            page = (holder as? PhotoPagerAdapter.PhotoViewHolder)?.imageView
            page?.photo != null
        }
        // One draw into an offscreen bitmap makes the page lay out its marks, giving the rects and
        // imageMatrix that tap reads.
        page!!.draw(Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)))
        return page!!
    }

    // A tap on the middle of [mark] as drawn on [page].
    private fun tap(page: ImageViewWM, mark: WaterMark) {
        // The centre of the mark's rect in photo coordinates, e.g. a rect from 10 to 30 across and
        // 20 to 40 down gives (20, 30), which imageMatrix then maps to view coordinates.
        val at = floatArrayOf((mark.rectLeft + mark.rectRight) / 2, (mark.rectTop + mark.rectBottom) / 2)
        page.imageMatrix.mapPoints(at)
        // Down at 0 ms and up at 10 ms at the same point, with no move in between.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0))
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0], at[1], 0))
        idle()
    }

    @Test
    fun aTappedImageMarkOpensItsSheet() {
        // Date and default text are off, so the 8 by 8 image mark is the only mark the tap can
        // land on.
        val a = photo("a").apply {
            showDate = false
            showDefaultText = false
            imageWatermarks.add(ImageWaterMark(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        }
        val editor = openEditor(a)
        val page = shownPage(editor, 0)
        val mark = a.imageWatermarks[0]
        tap(page, mark)
        // The tap opens ImageWaterMarkEditFragment and puts that exact mark object in
        // viewModel.watermark.
        assertTrue(editor.parentFragmentManager.findFragmentByTag("ImageWaterMarkEditFragment") is ImageWaterMarkEditFragment)
        assertTrue(viewModel.watermark.value === mark)
    }

    @Test
    fun invisibleTextIsEnteredInItsDialog() {
        val a = photo("a")
        val editor = openEditor(a)
        val sheet = openOptions(editor)
        sheet.requireView().findViewById<ImageView>(R.id.iv_invisible_wm)!!.performClick()
        idle()
        // The input dialog is a child of the options sheet, not of the editor, under the tag
        // "invisible wm input".
        val dlg = sheet.childFragmentManager.findFragmentByTag("invisible wm input") as InvisibleWMInputDlg
        val view = dlg.requireView()
        view.findViewById<TextInputEditText>(R.id.tet_wm_invisible_text)!!.setText("secret 42")
        view.findViewById<AppCompatButton>(R.id.btn_invisible_ok)!!.performClick()
        idle()
        // The entered text ends up as the photo's main watermark text.
        assertEquals("secret 42", a.mainWatermark!!.text)
    }

    @Test
    fun addressWatermarkIsFilledFromTheGeocoder() {
        // AppOptions is global state, so it is set before the photo opens and the address look-up
        // reads it.
        AppOptions.locationType = 0
        val address = Address(Locale.US).apply {
            locality = "Dongcheng"
            featureName = "Gate"
        }
        // A single address is returned for any point; its locality and featureName both show up in
        // the mark's text.
        AnsweringGeocoder.answer = listOf(address)
        // Latitude 39.9 plus photoFile's fixed longitude go into EXIF; showAddress asks for the
        // address mark.
        val a = photo("gps", lat = 39.9).apply { showAddress = true }
        val editor = openEditor(a)
        waitFor("address resolved") { a.addressWatermark?.text?.contains("Dongcheng") == true }
        // The mark keeps the EXIF latitude, checked to within 0.001.
        assertEquals(39.9, a.addressWatermark!!.latLng!!.latitude, 0.001)
        assertTrue(a.addressWatermark!!.text.contains("Gate"))
        // A tap on the mark opens its edit sheet.
        tap(shownPage(editor, 0), a.addressWatermark!!)
        // A tap on the address mark opens WatermarkEditFragment in the editor's parent fragment
        // manager.
        val sheet = editor.parentFragmentManager.findFragmentByTag("WatermarkEditFragment") as WatermarkEditFragment
        // Picking the Font action adds a child fragment to the sheet; its view, the last child
        // fragment, holds the address icon switch.
        sheet.selectEditAction((sheet.touchRecyclerView.adapter as WatermarkEditAdapter).items.first { it.type == EditActionType.Font })
        idle()
        // The mark is drawn with the default icon, a red dot; the sheet's icon switch hides it.
        val icon = iconPixels(a)
        // More than 20 exact red pixels means the icon was drawn; the message carries the count.
        assertTrue("icon pixels: $icon", icon > 20)
        // Setting isChecked fires the switch's change listener at once, so the recount runs
        // without a click or an idle.
        sheet.childFragmentManager.fragments.last().requireView().findViewById<CompoundButton>(R.id.sb_wm_address_icon)!!.isChecked = false
        assertEquals(0, iconPixels(a))
    }

    // The red pixels of the default address icon when [photo]'s marks are laid out afresh on a
    // page of 1000 by 300 (the test photos are too small to hold the marks).
    private fun iconPixels(photo: WMPhoto): Int {
        // Bounds match the 1000 by 300 bitmap, and resetPositions lays the marks out again against
        // those bounds before drawing.
        val shown = Bitmap.createBitmap(1000, 300, Bitmap.Config.ARGB_8888)
        photo.bounds = RectF(0f, 0f, 1000f, 300f)
        photo.resetPositions()
        // drawBitmap is a suspend function, so runBlocking waits for the whole draw before pixels
        // are read.
        runBlocking { photo.drawBitmap(Canvas(shown), shown, true) }
        // Counts all 300,000 pixels for one exact ARGB value, so blended edge pixels are not
        // counted.
        return (0 until 1000).sumOf { x -> (0 until 300).count { y -> shown.getPixel(x, y) == 0xFFE53935.toInt() } }
    }

    @Test
    fun withNoAddressTheMarkShowsThePointAndTheDefaultIconSetting() {
        AppOptions.locationType = 0
        // An empty answer means the look-up finds no address for the point.
        AnsweringGeocoder.answer = emptyList()
        // Settings' icon switch, turned off, saves the default photo's flag.
        WMPhoto().apply { showAddressIcon = false }.savePreferences()
        val a = photo("gps", lat = 39.9).apply { showAddress = true }
        openEditor(a)
        waitFor("address checked") { a.addressWatermark?.text?.isNotEmpty() == true }
        val point = a.addressWatermark!!.latLng!!
        // Without an address the text is the point as "latitude,longitude" in Kotlin's default
        // Double formatting.
        assertEquals("${point.latitude},${point.longitude}", a.addressWatermark!!.text)
        assertEquals(0, iconPixels(a))
    }

    @Test
    fun aPhotoWithoutLocationGetsTheNoAddressText() {
        AppOptions.locationType = 0
        // No GPS tags are written, so the photo has no point to look up.
        val a = photo("plain").apply { showAddress = true }
        openEditor(a)
        waitFor("address checked") { a.addressWatermark?.text?.isNotEmpty() == true }
        assertEquals(activity.getString(R.string.error_wm_no_address), a.addressWatermark!!.text)
        // The mark holds the no-address string and is disabled.
        assertFalse(a.addressWatermark!!.enabled)
    }

    @Test
    fun saveWhileAPhotoLoadsShowsTheTipsThenSaves() {
        val a = photo("a")
        val b = photo("b")
        val editor = openEditor(a, b)
        // Only a is marked loaded while b is not, so Save all shows SaveTipsFragment instead of
        // saving.
        a.loaded = true
        editor.binding!!.actionSaveAll.performClick()
        idle()
        val tips = editor.childFragmentManager.findFragmentByTag("SaveTipsFragment") as SaveTipsFragment
        assertTrue(tips.dialog!!.isShowing)
        assertEquals(activity.getString(R.string.str_title_tips_dig), tips.binding!!.tipsText.text.toString())
        tips.binding!!.actionButton.performClick()
        idle()
        // The tips' action button dismisses them, so the fragment is no longer added.
        assertFalse(tips.isAdded)
        // Once every photo has loaded, Save all goes on to the saved screen.
        b.loaded = true
        editor.binding!!.actionSaveAll.performClick()
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.photoSavedFragment, host.navController.currentDestination!!.id)
        val saved = host.childFragmentManager.primaryNavigationFragment as PhotoSavedFragment
        // Waits until savedTotal and savedCount sum to 2, then checks that savedTotal alone is 2.
        waitFor("both saved") { saved.savedTotal + saved.savedCount == 2 }
        assertEquals(2, saved.savedTotal)
    }

    @Test
    fun overflowMenuOpensSettingsAndAbout() {
        val editor = openEditor(photo("a"))
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        editor.binding!!.ivToolbarActionMore.performClick()
        idle()
        // The listener is called with the inflated settings item; 5 is passed as it stands.
        PhotoSelectedMenuListener(editor, 5).onMenuItemClick(menuItem(R.menu.menu_main, R.id.main_menu_action_settings))
        idle()
        assertEquals(R.id.AppSettingFragment, host.navController.currentDestination!!.id)
        host.navController.navigateUp()
        idle()
        // The editor is looked up again after navigateUp rather than reusing editor.
        val again = host.childFragmentManager.primaryNavigationFragment as PhotoSelectedFragment
        PhotoSelectedMenuListener(again, 5).onMenuItemClick(menuItem(R.menu.menu_main, R.id.main_menu_action_about))
        idle()
        assertEquals(R.id.aboutFragment, host.navController.currentDestination!!.id)
    }

    @Test
    fun printSizePreviewGetsTheFiveInchSize() {
        val editor = openEditor(photo("a"))
        editor.binding!!.ivActionRulerPreview.performClick()
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val entry = host.navController.currentBackStackEntry!!
        assertEquals(R.id.SizePreviewFragment, entry.destination.id)
        val xdpi = activity.resources.displayMetrics.xdpi
        // 12.7 cm times 0.3937 inches per cm is 5 inches; times xdpi, truncated, e.g. xdpi 160
        // gives 800 pixels passed as the width argument.
        assertEquals((12.7f * 0.393700787402 * xdpi).toInt(), entry.arguments!!.getInt("width"))
    }

    // The add-photos button asks for the photos permission (granted here) and opens the in-app picker.
    private fun openPicker(editor: PhotoSelectedFragment): Intent {
        editor.binding!!.ivActionSelectPhotos.performClick()
        idle()
        // The shadow records startActivityForResult; the picker must be PhotoSelectActivity with
        // START_TYPE 0.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PhotoSelectActivity::class.java.name, started.component!!.className)
        assertEquals(0, started.getIntExtra("START_TYPE", -1))
        return started
    }

    @Test
    fun photosPickedInTheAppPickerReplaceTheList() {
        val editor = openEditor(photo("a"))
        val picker = openPicker(editor)
        val picked = listOf(photoFile("p1", 0xFF00AA00.toInt()), photoFile("p2", 0xFFAA0000.toInt()))
        // RESULT 1 with parallel name and uri lists; the editor pairs them in order, p1.jpg with
        // the first Uri.
        val data = Intent().putExtra("RESULT", 1)
            .putStringArrayListExtra("PHOTOS_NAME", arrayListOf("p1.jpg", "p2.jpg"))
            .putStringArrayListExtra("PHOTOS_URIS", ArrayList(picked.map { it.toString() }))
        // receiveResult routes the result to whatever registered for this exact intent.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data)
        idle()
        // The picked photos replace the earlier single photo rather than being added to it.
        assertEquals(picked, viewModel.photos.value!!.map { it.uri })
        assertEquals(listOf("p1.jpg", "p2.jpg"), viewModel.photos.value!!.map { it.name })
        waitFor("pages shown") { editor.binding!!.vpSelectedPhotos.adapter!!.itemCount == 2 }
    }

    @Test
    fun photosPickedInTheSystemPickerReplaceTheList() {
        val editor = openEditor(photo("a"))
        // the in-app picker's "system picker" answer hands on to it
        shadowOf(activity).receiveResult(openPicker(editor), Activity.RESULT_OK, Intent().putExtra("RESULT", -1))
        idle()
        val picked = listOf(photoFile("p1", 0xFF00AA00.toInt()), photoFile("p2", 0xFFAA0000.toInt()))
        // The hand-on starts an ACTION_GET_CONTENT pick.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val data = Intent().apply {
            // Two picks come as ClipData, the first from newRawUri with an empty label and the
            // second added as an item; both become photos in order.
            clipData = ClipData.newRawUri("", picked[0]).apply { addItem(ClipData.Item(picked[1])) }
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
        idle()
        assertEquals(picked, viewModel.photos.value!!.map { it.uri })
        waitFor("pages shown") { editor.binding!!.vpSelectedPhotos.adapter!!.itemCount == 2 }
    }
}
