/*
 * Shows a policy document in a WebView under its own toolbar title. A caller builds it with
 * newInstance, which stores the type in the fragment arguments; onCreate reads the type back.
 * onViewCreated then picks the title and address from that type and loads the page.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.bitmap.isChineseLocale
import cn.calmebex.photomarker.R
import kotlinx.coroutines.launch

class PolicyFragment : Fragment() {
    /**
     * 0 selects the privacy policy and 1 the user agreement; any other value loads an empty
     * address. It also stays 0 when no arguments were given.
     */
    private var nType = 0

    companion object {
        const val ARG_TYPE = "policy_type"
        @JvmStatic
        fun newInstance(type: Int) =
            PolicyFragment().apply {
                // Keeping the type in arguments rather than only in a field lets it survive the
                // system recreating the fragment.
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            nType = it.getInt(ARG_TYPE)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            val sUrl = when (nType) {
                0 -> {
                    // The Chinese page is chosen only for a Chinese locale; every other locale
                    // gets the default page.
                    val url = if (isChineseLocale()) {
                        "http://policy.example/docs/PrivacyPolicy_zh-CN.html"
                    } else {
                        "http://policy.example/docs/PrivacyPolicy.html"
                    }
                    val tv = requireView().findViewById<TextView>(R.id.tv_policy_title)!!
                    tv.text = getString(R.string.word_policy)
                    url
                }
                1 -> {
                    val tv = requireView().findViewById<TextView>(R.id.tv_policy_title)!!
                    // This type has one fixed Chinese title and a single Chinese-language page,
                    // whatever the locale.
                    tv.text = "用户协议"
                    "http://policy.example/docs/UserAgreement_zh-CN.html"
                }
                else -> ""
            }
            // Runs after the title is set; for an unknown type sUrl is the empty string.
            val webView = requireView().findViewById<WebView>(R.id.webview_policy)!!
            webView.loadUrl(sUrl)
        }
        val ivBack = requireView().findViewById<ImageView>(R.id.iv_policy_toolbar_back)!!
        // On AgreementActivity's one-screen graph there is nothing to go up to: the page closes.
        ivBack.setOnClickListener{
            if (!findNavController().navigateUp()) requireActivity().finish()
        }
    }
}
