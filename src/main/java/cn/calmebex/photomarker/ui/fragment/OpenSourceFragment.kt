/*
 * Shows the open-source licence screen. Its header and cards are bound to listeners that receive
 * this fragment and an index, and back navigation moves up the nav graph.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import base.BaseFragment
import cn.calmebex.photomarker.R
import app.view.binding.FragmentOpenSourceBinding
import app.ui.listeners.OpenSourceClickListener
import app.ui.listeners.OpenSourceLinkListener

class OpenSourceFragment : BaseFragment() {

    companion object {
        const val INITIAL_INDEX = 0
    }
    /**
     * Set in onCreateView and cleared in onDestroyView; initView's !! accesses need the view to
     * exist.
     */
    private var binding: FragmentOpenSourceBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 填充布局
        binding = inflater.inflate(R.layout.fragment_open_source, container, false).run {
            // Binds to a view that was inflated first, rather than inflating through the binding
            // class.
            FragmentOpenSourceBinding.bind(this)
        }
        return binding!!.root
    }

    override fun initView(view: View) {
        binding!!.tvOpenSourceTitle.text = getString(R.string.open_source_licence_info_tile)
        // OpenSourceClickListener and OpenSourceLinkListener each receive an index; the toolbar
        // and uCrop card share the click class with indexes 0 and 1, and the color picker and Coil
        // cards share the link class with indexes 0 and 1.
        binding!!.toolbarBack.setOnClickListener(OpenSourceClickListener(this, 0))
        binding!!.cardColorPicker.setOnClickListener(OpenSourceLinkListener(this, 0))
        binding!!.cardMaterialUcrop.setOnClickListener(OpenSourceClickListener(this, 1))
        binding!!.cardMaterialCoil.setOnClickListener(OpenSourceLinkListener(this, 1))

    }

    override fun restoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun initObservers() {

    }

    override fun onBackPressed() {
        // Back pops to the previous destination in the nav graph.
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are not read.
        arguments?.let {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

}
