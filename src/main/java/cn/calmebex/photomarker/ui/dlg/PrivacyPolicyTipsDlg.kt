/*
 * Shows a privacy tips dialog whose message marks the service agreement and privacy policy titles.
 * onViewCreated builds a SpannableString in which each title gets a span from the handler package,
 * built with this dialog, plus a red colour span. It installs LinkMovementMethod so taps on the
 * text reach the spans. The cancel and OK views get listener objects that are also built with this
 * dialog.
 */
package cn.calmebex.photomarker.ui.dlg

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.listener.SizePreviewChangeListener
import cn.calmebex.photomarker.R
import handler.DialogClickListener
import handler.PrivacyPolicySpan
import handler.ServiceAgreementSpan

class PrivacyPolicyTipsDlg : DialogFragment() {
    var listener:PolicyTipsListener? = null
    companion object {
        @Suppress("unused")
        const val UNUSED_ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_privacy_policy_tips_dlg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tips:android.widget.TextView = view.findViewById(R.id.tv_pp_tips_content)
        // Without LinkMovementMethod, a TextView does not deliver taps to clickable spans inside
        // its text.
        tips.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        val text1 = "你可以阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"
        val builder1 = android.text.SpannableString(text1)

        // indexOf finds the first 服, which sits inside the first book-title brackets at index 6,
        // so the span covers 6 to 10: the four title characters without the brackets. The later 服
        // in the sentence is never reached.
        builder1.setSpan(ServiceAgreementSpan(this), text1.indexOf("服"), text1.indexOf("服")+4, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder1.setSpan(
            android.text.style.ForegroundColorSpan(Color.RED),
            text1.indexOf("服"),
            text1.indexOf("服") + 4,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Same scheme as above: the first 隐 is at index 13, so the span covers 13 to 17.
        builder1.setSpan(PrivacyPolicySpan(this), text1.indexOf("隐"), text1.indexOf("隐")+4, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder1.setSpan(
            android.text.style.ForegroundColorSpan(Color.RED),
            text1.indexOf("隐"),
            text1.indexOf("隐") + 4,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Both spans on each title share one range, so the red part is exactly the part that
        // carries the handler span.
        tips.text = builder1


        // The cancel view gets SizePreviewChangeListener and the OK view gets DialogClickListener,
        // matching the other dialogs.
        view.findViewById<android.widget.TextView>(R.id.tv_pp_tips_cancel).setOnClickListener(SizePreviewChangeListener(this))
        view.findViewById<android.widget.TextView>(R.id.btn_pp_tips_ok).setOnClickListener(DialogClickListener(this))
    }

    /**
     * The callback type for the listener field; the click handlers wired above are given the
     * dialog itself rather than this field.
     */
    interface PolicyTipsListener{
        fun onAgree()
        fun onDisagree()
    }
}
