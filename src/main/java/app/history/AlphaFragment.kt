/*
 * Binds a 0–255 slider to the shared watermark's alpha. The base slider class drives the overrides
 * here, and each slider move writes the value back to the watermark, refreshes the label and
 * resets the view model's save status.
 */
package app.history

import android.os.Bundle
import android.view.View
import app.base.BaseSliderFragment
import app.view.binding.SliderBinding
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider

class AlphaFragment : BaseSliderFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding as SliderBinding).let {
            it.slider.valueFrom = 0f
            it.slider.valueTo = 255f
            it.valueText.text = watermark?.alpha.toString()
        }
    }

    override fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // This truncates toward zero, so 127.9 is stored as 127.
        watermark?.alpha = value.toInt()
        (binding as SliderBinding).let {
            it.valueText.text = value.toInt().toString()
        }
        viewModel.resetSaveStatus()
    }

    override fun getSliderValue(mark: WaterMark?): Float {
        // With no watermark, the slider starts at 1.
        return (mark?.alpha ?: 1).toFloat()
    }

    override fun formatValue(mark: WaterMark?): String {
        return (mark?.alpha ?: 1.0f).toString()
    }
}
