package cn.calmebex.photomarker.ui.fragment.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.ImageWaterMark
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.FragmentImageWaterMarkEditBinding
import viewmodel.EditShareViewModel

private const val TAG = "ImageWaterMarkEditFragment"

/**
 * Bottom sheet with three seek bars that edit the size, angle and alpha of an image watermark in
 * place.
 */
class ImageWaterMarkEditFragment : BottomSheetDialogFragment() {
    private lateinit var wm: ImageWaterMark
    private var _binding: FragmentImageWaterMarkEditBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    private val shareViewModel: EditShareViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_image_water_mark_edit,
            container,
            false
        )

        // looks up a view that the layout must contain
        fun <T : View> requireView(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        _binding = FragmentImageWaterMarkEditBinding(
            view as ConstraintLayout,
            requireView(R.id.tv_image_wm_alpha_tips),
            requireView(R.id.tv_image_wm_alpha_title),
            requireView(R.id.tv_image_wm_angle_tips),
            requireView(R.id.tv_image_wm_angle_title),
            requireView(R.id.tv_image_wm_size_tips),
            requireView(R.id.tv_image_wm_size_title),
            requireView(R.id.wm_image_wm_alpha_bar),
            requireView(R.id.wm_image_wm_angle_bar),
            requireView(R.id.wm_image_wm_size_bar)
        )
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read but not used.
        arguments?.let {

        }
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun startObserver() {
        shareViewModel.waterMark.observe(this) { onWaterMarkChanged(it) }
    }

    private fun onWaterMarkChanged(w: WaterMark) {
        // Text watermarks share the same live data and are ignored here, leaving wm unset until an
        // image watermark arrives.
        if (w !is ImageWaterMark) return
        this.wm = w
        val sizeBar = binding.sizeBar
        // Size is stored as a fraction; for example 0.35 is shown and set as 35.
        binding.sizeValue.text = (wm.size * 100).toInt().toString()
        // The bar tops out at 80, so the size stays at or below 0.8 through this control.
        sizeBar.max = 80
        sizeBar.progress = (wm.size * 100).toInt()
        // Listeners are replaced on every watermark change, so only the latest wm is edited.
        sizeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Values below 10 update neither the label nor the size, so the smallest size set
                // here is 0.10.
                if (progress > 9) {
                    binding.sizeValue.text = progress.toString()
                    // Every change calls publishChange, which can trigger onWaterMarkChanged again
                    // and reset the bars.
                    wm.size = progress.toDouble() / 100
                    shareViewModel.publishChange()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        val angleValue = binding.angleValue
        angleValue.text = wm.angle.toInt().toString()
        val angleBar = binding.angleBar
        // Progress is whole degrees from 0 to 360 and is passed straight to rotate.
        angleBar.max = 360
        angleBar.progress = wm.angle.toInt()
        angleBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.angleValue.text = progress.toString()
                wm.rotate(progress)
                shareViewModel.publishChange()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Alpha runs from 0 to 255 and is shown as a truncated percent; for example 128 gives 50%.
        val prog = (wm.alpha.toFloat() / 255 * 100).toInt()
        binding.alphaValue.text = "$prog%"
        val alphaBar = binding.alphaBar
        alphaBar.max = 255
        alphaBar.progress = wm.alpha
        alphaBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.alphaValue.text =
                    (progress.toFloat() / 255 * 100).toInt().toString() + "%"
                wm.alpha = progress
                shareViewModel.publishChange()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startObserver()
    }

    companion object {
        @JvmStatic

        fun newInstance(): ImageWaterMarkEditFragment {
            return ImageWaterMarkEditFragment()
        }

        /**
         * Reuses a dialog already in the manager under TAG and shows it only if it is not yet
         * added, so repeated taps do not stack sheets.
         */
        fun showDialog(manager: FragmentManager) {
            try {
                var imageWaterMarkEditDialog = manager.findFragmentByTag(TAG) as? ImageWaterMarkEditFragment
                if (imageWaterMarkEditDialog == null) {
                    imageWaterMarkEditDialog = newInstance()
                }
                if (!imageWaterMarkEditDialog.isAdded) {
                    imageWaterMarkEditDialog.show(manager, TAG)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

    }
}
