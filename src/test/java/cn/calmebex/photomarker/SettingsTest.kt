/*
 * Drives MainActivity's settings screens through its NavHostFragment and checks that each choice
 * is stored in the "sp_calmebex_options" SharedPreferences and reaches the code that uses it:
 * WMPhoto defaults, applyAddressWatermark, AppOptions.addressIconRes and the size preview. Every
 * test opens the app through start(), which grants the two media permissions and installs
 * BlankMissing before setup. Screens are reached by calling navigate() on the host's
 * NavController. current() idles the main looper first, so the navigation transaction is committed
 * before the primary navigation fragment is read.
 */
package cn.calmebex.photomarker

import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.location.Address
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.bitmap.AppOptions
import app.bitmap.applyAddressWatermark
import app.history.viewmodel.MainViewModel
import androidx.lifecycle.ViewModelProvider
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.dlg.AddressIconListDlg
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment
import cn.calmebex.photomarker.ui.fragment.SizePreviewFragment
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting
import cn.calmebex.photomarker.widget.TranslateImageView
import app.ui.option.PreviewSizeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /** A start destination whose class can't be made stays blank. */
    private class BlankMissing : FragmentFactory() {
        /**
         * Only Fragment.InstantiationException is caught, the exception the base factory throws
         * when a class can't be found or constructed; that case gets an empty Fragment, and any
         * other failure still propagates.
         */
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
            try {
                super.instantiate(classLoader, className)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
    }

    private fun start(): ActivityController<MainActivity> {
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION
        )
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // Set before setup(), because the nav host and its start destination are created while the
        // activity is created; a factory set afterwards would not be used for them.
        controller.get().supportFragmentManager.fragmentFactory = BlankMissing()
        return controller.setup()
    }

    private fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun current(activity: MainActivity): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        // The primary navigation fragment is the destination on screen; the !! fails the test if
        // no destination has been committed.
        return host(activity).childFragmentManager.primaryNavigationFragment!!
    }

    private fun openSettings(activity: MainActivity): AppSettingFragment {
        host(activity).navController.navigate(R.id.AppSettingFragment)
        return current(activity) as AppSettingFragment
    }

    @Test
    fun settingChangedIsReadBackAfterRestart() {
        val first = start()
        val settings = openSettings(first.get())
        val date = settings.requireView().findViewById<SwitchCompat>(R.id.sb_date_wm)!!
        // The date watermark starts on, so the single click below turns it off.
        assertTrue(date.isChecked)
        date.performClick()
        settings.requireView().findViewById<SwitchCompat>(R.id.sb_save_exif)!!.performClick()
        // Tears the first activity down fully, so the second one below can't carry the switches
        // over through the activity or its views.
        first.pause().stop().destroy()

        val second = start()
        val again = openSettings(second.get())
        assertFalse(again.requireView().findViewById<SwitchCompat>(R.id.sb_date_wm)!!.isChecked)
        assertEquals(View.GONE, again.requireView().findViewById<View>(R.id.iv_right_date_wm)!!.visibility)
        // A fresh WMPhoto takes its showDate default from the saved setting, so switching the date
        // off reaches new photos too.
        assertFalse(WMPhoto().showDate)
        val options = second.get().getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE)
        assertTrue(options.getBoolean("sp_calmebex_options_save_exif", false))
    }

    @Test
    fun uncheckedAddressPartIsLeftOutOfTheAddressText() {
        val activity = start().get()
        val settings = openSettings(activity)
        settings.requireView().findViewById<View>(R.id.iv_right_address_wm)!!.performClick()
        val style = current(activity) as DefaultWMSetting
        assertEquals(-1, style.wmType)
        style.requireView().findViewById<CheckBox>(R.id.address_wm_local)!!.performClick()
        // The two clicks toggle the locality and country parts; the asserts below show the stored
        // result: country and feature name are kept, the locality is dropped.
        style.requireView().findViewById<CheckBox>(R.id.address_wm_item_country)!!.performClick()

        val address = Address(Locale.US).apply {
            countryName = "Freedonia"
            locality = "Springfield"
            featureName = "Old Mill"
        }
        val mark = AddressWaterMark()
        // applyAddressWatermark is given no reference to the style screen, so the checkbox choices
        // reach it only through stored app state.
        applyAddressWatermark(mark, address)
        assertTrue(mark.text.contains("Freedonia"))
        assertTrue(mark.text.contains("Old Mill"))
        assertFalse(mark.text.contains("Springfield"))
    }

    @Test
    fun chosenAddressIconIsKept() {
        val activity = start().get()
        openSettings(activity).requireView().findViewById<View>(R.id.iv_right_address_wm)!!.performClick()
        val style = current(activity) as DefaultWMSetting
        style.requireView().findViewById<View>(R.id.iv_address_icon_arrow)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = style.childFragmentManager.findFragmentByTag("AddressIconListDlg") as AddressIconListDlg
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.list_address_icon)!!
        // Measuring and laying out the list makes it bind rows; without that,
        // findViewHolderForAdapterPosition gives null and the !! below fails.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.iv_address_icon)!!.performClick()
        assertEquals(R.drawable.address_2, AppOptions.addressIconRes)
        val saved = activity.getSharedPreferences("sp_calmebex_options", Context.MODE_PRIVATE)
        // The default of 0 makes a missing key fail the assert instead of passing by chance.
        assertEquals(R.drawable.address_2, saved.getInt("sp_calmebex_options_default_address_icon_res", 0))
    }

    /**
     * NATIVE graphics mode makes Bitmap compress and decode do real image work, which the shown
     * width below depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sizePreviewShowsThePhotoAtTheChosenSize() {
        val activity = start().get()
        val file = File(activity.cacheDir, "wide.jpg")
        file.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val photo = WMPhoto().apply { uri = Uri.fromFile(file) }
        ViewModelProvider(activity)[MainViewModel::class.java].setSelectedPhoto(photo)
        host(activity).navController.navigate(R.id.SizePreviewFragment)
        val preview = current(activity) as SizePreviewFragment
        val view = preview.requireView()
        val tiv = view.findViewById<TranslateImageView>(R.id.tiv_preview)!!
        assertSame(photo, tiv.photo)

        // Picks the size at [position] of the sheet and gives the width the photo is shown at.
        fun choose(position: Int): Int {
            // Cleared first so the wait below sees the load for this size and not one left over
            // from an earlier choice.
            photo.loaded = false
            view.findViewById<View>(R.id.iv_size_preview_change)!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = preview.parentFragmentManager.findFragmentByTag("PreviewSizeDialogFragment") as PreviewSizeDialog
            val list = sheet.requireView().findViewById<RecyclerView>(R.id.rl_preview_size)!!
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // Up to 200 rounds of idling the main looper and sleeping 10 ms, about 2 s in all, for
            // the preview to load the photo in the background.
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (photo.loaded) return tiv.bmp!!.width
                Thread.sleep(10)
            }
            throw AssertionError("photo not shown")
        }

        val threeInch = choose(1)
        val fiveInch = choose(2)
        val dm = activity.resources.displayMetrics
        // 0.393700787402 converts centimetres to inches: 12.7 cm is 5.0 in and 8.9 cm about 3.504
        // in, so at 160 dpi the preview would be 800 by 560 px.
        assertEquals((12.7f * 0.393700787402 * dm.xdpi).toInt(), tiv.previewWidth)
        assertEquals((8.9f * 0.393700787402 * dm.ydpi).toInt(), tiv.previewHeight)
        assertTrue(view.findViewById<TextView>(R.id.tv_size_preview_title)!!.text.endsWith("5 inch"))
        // 3 inch is 6.3 cm wide, 5 inch 12.7 by 8.9 cm: a landscape photo shows much larger.
        assertTrue("3 inch $threeInch, 5 inch $fiveInch", fiveInch > threeInch * 3 / 2)
    }
}
