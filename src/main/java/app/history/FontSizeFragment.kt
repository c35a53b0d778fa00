/*
 * Drives the mark's padding with a shared slider panel whose range is 1 to 200. The slider's float
 * value is truncated into the integer padding, and the label shows the same integer.
 */
package app.history

import android.os.Bundle
import android.view.View
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider
import base.SliderFragment
import app.view.binding.SliderBinding

class FontSizeFragment : SliderFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding as SliderBinding) {
            slider.valueFrom = 1f
            slider.valueTo = 200f
            valueText.text = (watermark!!.padding).toString()
        }
    }

    override fun formatValue(mark: WaterMark?): String {
        if (mark == null)
            // With no mark, both the label and the slider fall back to 1.
            return 1f.toString()
        else
            return mark.padding.toString()
    }

    override fun getSliderValue(mark: WaterMark?): Float {
        if (mark == null)
            return 1f;
        else
            return mark.padding.toFloat()
    }

    override fun onSliderChanged(
        slider: Slider, value: Float, fromUser: Boolean
    ) {
        // Truncation, not rounding: a value of 12.7 stores padding 12 and shows "12".
        watermark!!.padding = value.toInt()
        (binding as SliderBinding).valueText.text = value.toInt().toString()
        viewModel.resetSaveStatus()
    }

}
