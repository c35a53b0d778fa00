package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBinding
import app.history.viewmodel.MainViewModel
import app.view.binding.SliderBinding
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider

/**
 * A slider panel of the watermark edit sheet (also named app.base.BaseSliderFragment): a slider
 * and its value label on the watermark being edited. Subclasses set the range in onViewCreated;
 * the slider takes getSliderValue once the view is set up, and each change goes to
 * onSliderChanged.
 */
abstract class SliderFragment : Fragment() {

    val viewModel: MainViewModel by activityViewModels()
    var binding: ViewBinding? = null
    var watermark: WaterMark? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once when the fragment is created and may be null, which is why the abstract
        // methods take a nullable mark.
        watermark = viewModel.watermark.value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return SliderBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onViewCreated runs before onViewStateRestored. Subclasses set the range here, before the
        // slider is given its value.
        super.onViewCreated(view, savedInstanceState)
        (binding as SliderBinding).valueText.text = formatValue(watermark)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        (binding as SliderBinding).slider.apply {
            // The value is set before the listener is added, so the initial value is never
            // reported to onSliderChanged.
            value = getSliderValue(watermark)
            addOnChangeListener(this@SliderFragment::onSliderChanged)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views once they are destroyed. The casts on binding must only run while a view
        // exists.
        binding = null
    }

    abstract fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean)

    abstract fun getSliderValue(mark: WaterMark?): Float

    abstract fun formatValue(mark: WaterMark?): String
}
