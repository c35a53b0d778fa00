/*
 * Checks the app's start-up. SplashActivity, given 2 s of main-looper time, starts MainActivity
 * and finishes, and MainActivity, with media permissions granted, lands on FirstFragment as its
 * only and resumed child. answerStartRequest builds MainActivity without permissions, reads the
 * request it made and answers it by calling onRequestPermissionsResult directly with the same
 * result for every permission. On a grant the app goes on with no dialog. On a denial it shows an
 * alert titled with grant_permission_title.
 */
package cn.calmebex.photomarker

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.SplashActivity
import cn.calmebex.photomarker.ui.fragment.FirstFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val media = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)

    @Test
    fun splashOpensMainAndFinishes() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the paused main looper's clock by 2 s, so a start the splash posts with a delay
        // up to that long gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*media)
        // Built from the intent the splash started, so MainActivity receives whatever that intent
        // carries.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.FirstFragment, host.navController.currentDestination!!.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is FirstFragment)
        assertTrue(host.childFragmentManager.fragments.single().isResumed)
    }

    private fun answerStartRequest(grant: Boolean): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val req = shadowOf(main).lastRequestedPermission
        assertTrue(req.requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES))
        // Also granted in the application, so a permission check the activity makes later agrees
        // with the result passed in below.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*media)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result for each requested permission, all the same, as if the user answered the
        // whole request at once.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun grantedPermissionsGoOn() {
        val main = answerStartRequest(true)
        // proceed() finds the photos granted and asks for nothing more
        assertNull(ShadowDialog.getLatestDialog())
        // The last request is still the start request with its two media permissions; any further
        // request would have replaced it.
        assertEquals(2, shadowOf(main).lastRequestedPermission.requestedPermissions.size)
    }

    @Test
    fun deniedPermissionsShowTheDialog() {
        val main = answerStartRequest(false)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(main.getString(R.string.grant_permission_title),
            dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }
}
