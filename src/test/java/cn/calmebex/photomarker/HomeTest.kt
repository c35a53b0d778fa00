/*
 * Covers the home screen and MainActivity's entry paths under Robolectric. Each test builds
 * MainActivity, optionally with a launch intent, after granting media permissions. It then clicks
 * views, presses back, calls menu listeners directly or feeds activity results, and checks the nav
 * destination, started intents, dialogs, toasts, preferences and the shared MainViewModel. start
 * must come first in every test, and host and first locate the NavHostFragment and the
 * FirstFragment inside it.
 */
package cn.calmebex.photomarker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import app.ui.listeners.FirstFragmentCallback
import androidx.navigation.fragment.NavHostFragment
import app.bitmap.AppOptions
import app.history.viewmodel.MainViewModel
import androidx.lifecycle.ViewModelProvider
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.PhotoSelectActivity
import cn.calmebex.photomarker.ui.fragment.FirstFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Grants permissions before the activity is built so checks during onCreate pass; unlike
     * EditorTest, READ_EXTERNAL_STORAGE is not granted. An intent, when given, becomes the launch
     * intent that onCreate sees.
     */
    private fun start(intent: Intent? = null): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        val activity = controller.setup().get()
        idle()
        return activity
    }

    private fun host(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /**
     * Searches the nav host's children by type rather than taking primaryNavigationFragment; first
     * throws if no FirstFragment is present.
     */
    private fun first(activity: MainActivity) = host(activity).childFragmentManager.fragments.first { it is FirstFragment } as FirstFragment

    @Test
    fun homeIsTheStart() {
        val activity = start()
        assertEquals(R.id.FirstFragment, host(activity).navController.currentDestination!!.id)
        val view = first(activity).requireView()
        assertEquals(activity.getString(R.string.app_name), view.findViewById<TextView>(R.id.app_title)!!.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.banner)!!.visibility)
        // the ad stand-in never loads an ad, so the slot stays hidden
        assertEquals(View.GONE, view.findViewById<View>(R.id.frame_bottom)!!.visibility)
    }

    @Test
    fun sharedPhotosGoToTheEditor() {
        val uri = Uri.parse("content://media/external/images/media/7")
        // One photo shared with ACTION_SEND and EXTRA_STREAM at launch ends up as the only photo
        // in the view model.
        val send = Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
        val activity = start(send)
        val vm = ViewModelProvider(activity)[MainViewModel::class.java]
        assertEquals(listOf(uri), vm.photos.value!!.map { it.uri })
    }

    @Test
    fun selectPhotoAsksForPermissionThenPicks() {
        val activity = start()
        // Denied after start, so the click finds the permission missing and requests it rather
        // than picking.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.findViewById<View>(R.id.cl_select_photo)!!.performClick()
        idle()
        val req = shadowOf(activity).lastRequestedPermission
        assertTrue(req.requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.findViewById<View>(R.id.cl_select_photo)!!.performClick()
        idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("image/*", pick.intent.type)
        // The editor opens with the picked photo alone, not the photos of an earlier visit.
        val vm = ViewModelProvider(activity)[MainViewModel::class.java]
        // An earlier photo is seeded so the result shows that a pick replaces the list rather than
        // adding to it.
        vm.setPhotos(listOf(WMPhoto().apply { uri = Uri.parse("content://media/external/images/media/1") }))
        val picked = Uri.parse("content://media/external/images/media/2")
        // A single pick comes back as the result's data Uri.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(picked))
        idle()
        assertEquals(R.id.photoSelectedFragment, host(activity).navController.currentDestination!!.id)
        assertEquals(listOf(picked), vm.photos.value!!.map { it.uri })
    }

    @Test
    fun projectPageAndFaqOpenInTheBrowser() {
        val activity = start()
        // Both clicks start VIEW activities synchronously, so each started intent can be read
        // without an idle.
        activity.findViewById<View>(R.id.tv_first_faq)!!.performClick()
        assertEquals(activity.getString(R.string.website_project_faq), shadowOf(activity).nextStartedActivity.dataString)
        activity.findViewById<View>(R.id.iv_app_icon)!!.performClick()
        assertEquals(activity.getString(R.string.website_project_url), shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun backTwiceExits() {
        val activity = start()
        // The first press only shows the exit toast; a second press finishes the activity.
        activity.onBackPressed()
        idle()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.tips_press_exit_again), ShadowToast.getTextOfLatestToast())
        activity.onBackPressed()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun ratePromptShowsAtTheCountedLaunches() {
        // Set before launch; at 20 the launch shows the rate dialog, stores APP_RATE_SHOW as 1 in
        // the "options" preferences and leaves the counter at 21.
        AppOptions.sentinel = 20L
        val activity = start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.alert_rate),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(1, activity.getSharedPreferences("options", Context.MODE_PRIVATE).getInt("APP_RATE_SHOW", 0))
        assertEquals(21L, AppOptions.sentinel)
    }

    /**
     * A throwaway PopupMenu supplies real items from menu_main for the listener, as in EditorTest.
     */
    private fun menuItem(activity: MainActivity, id: Int) =
        PopupMenu(activity, View(activity)).apply { inflate(R.menu.menu_main) }.menu.findItem(id)

    @Test
    fun menuOpensSettingsAndAbout() {
        val activity = start()
        activity.findViewById<View>(R.id.app_options_more)!!.performClick()
        idle()
        val nav = host(activity).navController
        // The listener is built on the home fragment; 4 is passed as it stands, and the settings
        // item reports it handled the click.
        val listener = FirstFragmentCallback(first(activity), 4)
        assertTrue(listener.onMenuItemClick(menuItem(activity, R.id.main_menu_action_settings)))
        idle()
        assertEquals(R.id.AppSettingFragment, nav.currentDestination!!.id)
        // Pops back to home before the about item so that navigation starts from the home
        // destination.
        nav.popBackStack()
        idle()
        listener.onMenuItemClick(menuItem(activity, R.id.main_menu_action_about))
        idle()
        assertEquals(R.id.aboutFragment, nav.currentDestination!!.id)
    }

    @Test
    fun menuFeedbackSendsTheMail() {
        val activity = start()
        FirstFragmentCallback(first(activity), 4).onMenuItemClick(menuItem(activity, R.id.main_menu_action_feedback))
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The first entry of the feedback list starts a chooser that wraps an ACTION_SEND mail of
        // type message/rfc822, and the dialog is dismissed.
        dialog.listView.performItemClick(null, 0, 0)
        idle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("60, 2.0.0"))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun pickerResultOpensTheEditorWithThePhotos() {
        val activity = start()
        val home = first(activity)
        // Launching through home.settingsLauncher means receiveResult routes the picker's answer
        // back to that launcher.
        home.settingsLauncher.launch(Intent(activity, PhotoSelectActivity::class.java))
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val uris = arrayListOf("content://media/external/images/media/3", "content://media/external/images/media/4")
        // RESULT 1 with parallel name and uri lists opens the editor with the Uris in the order
        // given.
        val data = Intent().putExtra("RESULT", 1)
            .putStringArrayListExtra("PHOTOS_NAME", arrayListOf("a.jpg", "b.jpg"))
            .putStringArrayListExtra("PHOTOS_URIS", uris)
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK, data)
        idle()
        assertEquals(R.id.photoSelectedFragment, host(activity).navController.currentDestination!!.id)
        val vm = ViewModelProvider(activity)[MainViewModel::class.java]
        assertEquals(uris, vm.photos.value!!.map { it.uri.toString() })
    }
}
