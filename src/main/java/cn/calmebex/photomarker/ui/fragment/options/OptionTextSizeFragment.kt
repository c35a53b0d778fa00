/*
 * Shows a non-dimmed bottom sheet with a seek bar that edits the field b of one WaterMark taken
 * from the activity-scoped EditShareViewModel. newInstance stores the item position in the
 * arguments. onCreate reads it back and fetches the item with shareViewModel.g, and onViewCreated
 * maps wm.b onto the bar with an offset of 20. Each progress change writes the new value into that
 * same WaterMark object and then calls shareViewModel.i(). The view binding is held only between
 * onCreateView and onDestroyView.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import viewmodel.EditShareViewModel
import databinding.OptionTextSizeBinding

class OptionTextSizeFragment : BottomSheetDialogFragment() {

    private var _binding: OptionTextSizeBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private val shareViewModel: EditShareViewModel by activityViewModels()
    private var wm: WaterMark? = null
    /**
     * Position passed in by newInstance; it stays 0 if the fragment has no arguments.
     */
    private var index: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        if (arguments != null) {
            index = arguments.getInt(ARG_POSITION)
            wm = shareViewModel.g(index)
        }
    }

    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog {
        val dialog =  super.onCreateDialog(savedInstanceState)
        // Not-touch-modal lets touches outside the sheet reach the windows behind it, so the rest
        // of the screen stays usable while the sheet is open.
        dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OptionTextSizeBinding.bind(
            inflater.inflate(
                R.layout.fragment_option_text_size,
                container,
                false
            )
        )

        val root: View = binding.root
        return root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Smallest text size; the seek bar's progress is offset by it
        val minValue = 20f
        binding.tipsText.text = (wm!!.b - minValue).toInt().toString()

        val seekBar = binding.seekBar
        seekBar.max = 200
        // The bar's range of 0..200 covers values 20..220. For example, wm.b = 36.7 gives progress
        // 16 through toInt truncation, and the label then reads 36. Progress is set before the
        // listener is attached, so this setup does not write back to wm.
        seekBar.progress = (wm!!.b - minValue).toInt()
        binding.tipsText.text = (seekBar.progress + minValue.toInt()).toString()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                binding.tipsText.text = (progress + minValue).toInt().toString()
                // Runs on every change, whether the user made it or not, because fromUser is not
                // checked; progress 16 stores 36f.
                wm!!.b = (progress + minValue).toFloat()
                shareViewModel.i()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {

        private const val TAG = "OptionTextSizeFragment"

        private const val ARG_POSITION = "position"

        @JvmStatic
        fun newInstance(position: Int): OptionTextSizeFragment {
            val fragment = OptionTextSizeFragment()
            val bundle = Bundle().apply {
                putInt(ARG_POSITION, position)
            }
            // The fragment keeps its arguments across recreation, so onCreate can read the
            // position again.
            fragment.arguments = bundle
            return fragment
        }
    }
}
