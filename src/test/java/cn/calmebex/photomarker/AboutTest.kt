package cn.calmebex.photomarker

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import cn.calmebex.photomarker.ui.AgreementActivity
import cn.calmebex.photomarker.ui.fragment.PolicyFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
}
