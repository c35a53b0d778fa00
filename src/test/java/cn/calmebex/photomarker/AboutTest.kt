package cn.calmebex.photomarker

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import cn.calmebex.photomarker.ui.AgreementActivity
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.fragment.AboutFragment
import cn.calmebex.photomarker.ui.fragment.PolicyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private lateinit var activity: MainActivity

    private fun host() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun current(): Fragment = host().childFragmentManager.primaryNavigationFragment!!

    private fun openAbout(): AboutFragment {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        host().navController.navigate(R.id.action_FirstFragment_to_aboutFragment)
        idle()
        return current() as AboutFragment
    }

    private fun click(id: Int) {
        current().requireView().findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private fun checkUpdate(data: String, about: AboutFragment) {
        StubServer.start(File(data)).use {
            click(R.id.cl_rate_app)
            val end = System.currentTimeMillis() + 10000
            while (about.updateInfo == null && System.currentTimeMillis() < end) { Thread.sleep(50); idle() }
            idle()
        }
    }

    @Test
    fun policyPageLoadsForEachType() {
        val urls = listOf(0, 1).map { type ->
            val intent = Intent(RuntimeEnvironment.getApplication(), AgreementActivity::class.java)
                .putExtra(PolicyFragment.ARG_TYPE, type)
            val activity = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
            idle()
            shadowOf(activity.findViewById<WebView>(R.id.webview_policy)).lastLoadedUrl
        }
        assertEquals(listOf(
            "http://policy.example/docs/PrivacyPolicy.html",
            "http://policy.example/docs/UserAgreement_zh-CN.html"
        ), urls)
    }

    @Test
    fun policyBackArrowClosesThePage() {
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        idle()
        activity.findViewById<View>(R.id.iv_policy_toolbar_back)!!.performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rowsOpenWhatTheySay() {
        openAbout()
        click(R.id.tv_policy_title)
        val policy = shadowOf(activity).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, policy.component!!.className)
        assertEquals(0, policy.getIntExtra("policy_type", -1))
        click(R.id.cl_contact_info)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        click(R.id.cl_open_source_licence_info)
        assertEquals(R.id.openSourceFragment, host().navController.currentDestination!!.id)
    }

    @Test
    fun newerUpdateIsOffered() {
        val about = openAbout()
        checkUpdate("stubs/server/data", about)
        assertNotNull(findText(about.requireView(), activity.getString(R.string.check_need_update)))
    }

    @Test
    fun updateDialogClosesOnLater() {
        val about = openAbout()
        checkUpdate("stubs/server/data", about)
        findText(about.requireView().rootView, activity.getString(R.string.tips_now_update))!!.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun sameVersionIsUpToDate() {
        val about = openAbout()
        checkUpdate("src/test/server-current", about)
        assertEquals(activity.getString(R.string.check_no_need_update), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun introduceLoadsItsUrl() {
        openAbout()
        click(R.id.iv_about_fragment_icon)
        assertEquals(R.id.introduceFragment, host().navController.currentDestination!!.id)
        val web = current().requireView().findViewById<WebView>(R.id.web_view)!!
        assertEquals("http://docs.example/docs/introduce.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun openSourceLinkOpensBrowser() {
        openAbout()
        click(R.id.cl_open_source_licence_info)
        click(R.id.card_color_picker)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://github.com/skydoves/ColorPickerView", view.dataString)
    }
}
