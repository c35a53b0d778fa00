/*
 * Edits the placement mode and X/Y offsets of the watermark held by the shared activity view
 * model. onCreate keeps the view model's current watermark in wm, and onViewCreated seeds two
 * 0..260 sliders and their labels from it. It then wires listeners that write each change straight
 * into that same object and call resetSaveStatus. The radio group switches renderMode between 0
 * and 1 and shows the offset options only for 1. wm must be non-null by onViewCreated, because
 * every handler dereferences it with !!.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider
import databinding.FragmentWnModeBinding
import app.history.viewmodel.MainViewModel

class WModeFragment : Fragment() {

    @Suppress("PropertyName")
    private var _binding: FragmentWnModeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    val binding get() = _binding!!
    val shareViewModel: MainViewModel by activityViewModels()
    /**
     * Holds the object returned by watermark.value, not a copy, so edits below change it for every
     * holder without being set back into the view model.
     */
    var wm: WaterMark? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        // Read once; if the view model has no watermark yet, onViewCreated throws.
        wm = shareViewModel.watermark.value
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_wn_mode, container, false)
        _binding = FragmentWnModeBinding.bind(view)
        return binding.root
    }

    /**
     * fromUser is ignored, so any value change marks the edit unsaved; toInt truncates, e.g. 37.9
     * stores 37 while the label shows "37.9".
     */
    private fun onDistanceXChanged(slider: Slider, value: Float, fromUser: Boolean) {
        val wm = wm!!
        wm.offsetX = value.toInt()
        binding.tvWmStyleDistanceXTips.text = value.toString()
        shareViewModel.resetSaveStatus()
    }

    private fun onDistanceYChanged(slider: Slider, value: Float, fromUser: Boolean) {
        val wm = wm!!
        wm.offsetY = value.toInt()
        binding.tvWmStyleDistanceYTips.text = value.toString()
        shareViewModel.resetSaveStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wm = wm!!
        // The range is set before the value is assigned below, because Material Slider rejects a
        // value outside valueFrom..valueTo, so an offset above 260 would fail that check.
        binding.sliderWmStyleDistanceX.valueFrom = 0f
        binding.sliderWmStyleDistanceX.valueTo = 260f

        binding.tvWmStyleDistanceXTips.text = "${wm.offsetX}"


        binding.sliderWmStyleDistanceY.valueFrom = 0f
        binding.sliderWmStyleDistanceY.valueTo = 260f
        binding.tvWmStyleDistanceYTips.text = "${wm.offsetY}"

        // The value is assigned before the listener is attached, so seeding does not call
        // onDistanceXChanged or reset the save status.
        binding.sliderWmStyleDistanceX.apply {
            value = wm.offsetX.toFloat()
            addOnChangeListener(this@WModeFragment::onDistanceXChanged)
        }
        binding.sliderWmStyleDistanceY.apply {
            value = wm.offsetY.toFloat()
            addOnChangeListener(this@WModeFragment::onDistanceYChanged)
        }

        // 1 = tile, 0 = single
        if (wm.renderMode == 1){
            binding.rbWmStyleTile.isChecked = true
            binding.groupWmEditOptions.visibility = View.VISIBLE
        }else{//隐藏
            binding.rbWmStyleSingle.isChecked = true
            binding.groupWmEditOptions.visibility = View.GONE
        }
        // Only the two known radio ids are handled; any other checked id changes nothing.
        binding.rgModeWmStyle.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rb_wm_style_single -> {
                    val wm = wm!!
                    wm.renderMode = 0
                    binding.groupWmEditOptions.visibility = View.GONE
                    shareViewModel.resetSaveStatus()
                }
                R.id.rb_wm_style_tile -> {
                    val wm = wm!!
                    wm.renderMode = 1
                    binding.groupWmEditOptions.visibility = View.VISIBLE
                    shareViewModel.resetSaveStatus()
                    // Nothing in this class writes TILE_TIPS_SHOW, so with the false default the
                    // tips dialog appears on every switch to tile until something else stores
                    // true.
                    val prefs = requireContext().getSharedPreferences("options", Activity.MODE_PRIVATE)
                    if (!prefs.getBoolean("TILE_TIPS_SHOW", false)){
                        //弹出提示信息
                        val f = TileTipsFragment()
                        f.show(childFragmentManager, "Tile tips")
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        const val TAG = "WModeFragment"

        /**
         * Both parameters are ignored and no arguments are set.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            WModeFragment().apply {

            }
    }
}
