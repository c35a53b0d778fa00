/*
 * Shows a dialog with an HTML document read from the app's assets, where an int argument chooses
 * which document. newInstance stores that int in the arguments, onCreate reads it back and applies
 * the dialog style, and onViewCreated loads and renders the text in a coroutine tied to the
 * fragment's lifecycle. The view binding is valid only between onCreateView and onDestroyView.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import cn.calmebex.photomarker.R
import databinding.FragmentAgreementBinding
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class AgreementFragment : DialogFragment() {
    private var _binding: FragmentAgreementBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Stays 0 when no arguments are set, so the privacy policy is the default.
     */
    private var nType = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_agreement, container, false)
        _binding = FragmentAgreementBinding.bind(view)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one written in newInstance.
            nType = it.getInt("FRAGMENT_TYPE")
        }
        // Runs in onCreate because a DialogFragment's style has to be set before its dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.DialogFragment_AgreementStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        lifecycleScope.launch {
            // 0 = privacy policy, 1 = user agreement
            var url: String = ""
            // Any other type leaves url empty.
            when (nType) {
                0 -> {
                    url = getString(R.string.privacy_policy_url)
                }
                1 -> {
                    url = getString(R.string.user_agreement_url)
                }
            }

            val texts = StringBuilder()
            try {
                // The string resources hold asset paths, which are opened through the activity's
                // AssetManager.
                val inputStreamReader:InputStreamReader? = activity?.assets?.open(url)?.let {
                    InputStreamReader(it)}
                val bufferedReader = BufferedReader(inputStreamReader)
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    texts.append(line)
                }
                binding.tvContent.text = Html.fromHtml(texts.toString());
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // Both the text and the icon close controls dismiss the dialog.
        binding.tvAgreementClose.setOnClickListener { dismiss() }
        binding.ivAgreementClose.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment no longer refers to the destroyed view.
        _binding = null
    }

    companion object {
        private const val TAG = "AgreementFragment"
        @JvmStatic
        fun newInstance(type: Int): AgreementFragment{
            val agreementFragment = AgreementFragment()
            val bundle = Bundle()
            bundle.putInt("FRAGMENT_TYPE", type);
            agreementFragment.arguments = bundle
            return agreementFragment
        }

    }
}
