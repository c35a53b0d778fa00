/*
 * Shows a web page inside a WebView, taking the URL from the "load_url" argument. onCreate reads
 * that URL before any view exists, and initView loads it once the binding is inflated. Both the
 * back arrow and the back key navigate up.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import app.view.binding.ScrollWebBinding
import kotlinx.coroutines.launch

class IntroduceFragment : BaseFragment() {

    companion object {

        private const val DEFAULT_INT_VALUE = 0
    }

    /**
     * Stays null when the argument is missing, and in that case initView loads nothing.
     */
    private var loadUrl: String? = null

    private var _binding: ScrollWebBinding? = null

    /**
     * Throws if read outside the window between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    override fun initView(view: View) {
        (binding.image as View).setOnClickListener {
            findNavController().navigateUp()
        }
        lifecycleScope.launch {
            // A null URL skips loading and leaves the WebView empty.
            loadUrl?.apply {
                (binding.webView as WebView).loadUrl(this)
            }
        }
    }

    override fun restoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onBackPressed() {
        findNavController().navigateUp()
    }

    override fun initObservers() {

    }

    /**
     * Reading the argument here ensures it is already set when initView runs against the inflated
     * view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            loadUrl = bundle.getString("load_url")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this._binding = ScrollWebBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the WebView along with the rest of the destroyed view.
        _binding = null
    }
}
