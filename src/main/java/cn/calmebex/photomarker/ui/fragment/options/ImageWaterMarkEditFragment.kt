package cn.calmebex.photomarker.ui.fragment.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import app.history.viewmodel.MainViewModel
import app.ui.option.AlphaSeekListener
import app.ui.option.OpacitySeekListener
import app.ui.option.SizeSeekListener
import app.view.binding.SeekBarsBinding
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.ImageWaterMark
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

private const val TAG = "ImageWaterMarkEditFragment"

/**
 * Bottom sheet with three seek bars that edit the size, angle and alpha of an image watermark in
 * place.
 */
class ImageWaterMarkEditFragment : BottomSheetDialogFragment() {
    @JvmField
    var watermark: ImageWaterMark? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    @JvmField
    var binding: SeekBarsBinding? = null
    val viewModel: MainViewModel by activityViewModels()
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

        binding = SeekBarsBinding(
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
        return binding!!.root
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
        binding = null
    }

    private fun startObserver() {
        viewModel.watermark.observe(this) { onWaterMarkChanged(it) }
    }

    private fun onWaterMarkChanged(w: WaterMark) {
        // Text watermarks share the same live data and are ignored here, leaving watermark unset
        // until an image watermark arrives.
        if (w !is ImageWaterMark) return
        this.watermark = w
        val binding = binding!!
        val sizeBar = binding.seekBar3
        // Size is stored as a fraction; for example 0.35 is shown and set as 35.
        binding.label3.text = "${(w.scale * 100).toInt()}%"
        // The bar tops out at 80, so the size stays at or below 0.8 through this control.
        sizeBar.max = 80
        sizeBar.progress = (w.scale * 100).toInt()
        // Listeners are replaced on every watermark change, so only the latest watermark is
        // edited.
        sizeBar.setOnSeekBarChangeListener(OpacitySeekListener(this))

        binding.label2.text = w.degree.toInt().toString()
        val angleBar = binding.seekBar2
        // Progress is whole degrees from 0 to 360.
        angleBar.max = 360
        angleBar.progress = w.degree.toInt()
        angleBar.setOnSeekBarChangeListener(SizeSeekListener(this))

        // Alpha runs from 0 to 255 and is shown as a truncated percent; for example 128 gives 50%.
        val prog = (w.alpha.toFloat() / 255 * 100).toInt()
        binding.label1.text = "$prog%"
        val alphaBar = binding.seekBar1
        alphaBar.max = 255
        alphaBar.progress = w.alpha
        alphaBar.setOnSeekBarChangeListener(AlphaSeekListener(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startObserver()
    }

    companion object {
        const val defaultIndex = 0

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
