/*
 * Edits the mark's maxWidthRatio as a percentage slider from 1 to 98. The ratio is stored as a
 * fraction: slider 45 stores 0.45 and shows "45%". The mark must be non-null, because every path
 * dereferences it with !!.
 */
package app.history

import android.os.Bundle
import android.view.View
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider
import base.SliderFragment
import app.view.binding.SliderBinding

class OpacityFragment : SliderFragment() {

    override fun onSliderChanged(
        slider: Slider, value: Float, fromUser: Boolean
    ) {
        watermark!!.maxWidthRatio = value / 100
        (binding as SliderBinding).valueText.text = value.toInt().toString() + "%"
        viewModel.resetSaveStatus()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding as SliderBinding) {
            slider.valueFrom = 1f
            slider.valueTo = 98f
            valueText.text = "" + (watermark!!.maxWidthRatio * 100).toInt() + "%"
        }
    }

    /**
     * The stored fraction is truncated back to a whole percent: 0.456 becomes 45.6, then 45.
     */
    override fun getSliderValue(mark: WaterMark?): Float = (mark!!.maxWidthRatio * 100).toInt().toFloat()

    override fun formatValue(mark: WaterMark?): String = "" + (mark!!.maxWidthRatio * 100).toInt() + "%"

}
