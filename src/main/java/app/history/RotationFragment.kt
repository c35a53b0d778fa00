/*
 * Binds a 0–360 slider to the shared watermark's rotation in degrees. It follows the same
 * base-class flow as the alpha slider: setup in onViewCreated, then a write-back, label refresh
 * and save-status reset on each change.
 */
package app.history

import android.os.Bundle
import android.view.View
import app.base.BaseSliderFragment
import app.view.binding.SliderBinding
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider

class RotationFragment : BaseSliderFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding as SliderBinding).let {
            it.slider.valueFrom = 0f
            it.slider.valueTo = 360f
            it.valueText.text = watermark!!.degree.toInt().toString()
        }
    }

    override fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
        // The raw float goes to degree; only the label is truncated to an integer.
        watermark!!.degree = value
        (binding as SliderBinding).let {
            it.valueText.text = value.toInt().toString()
        }
        viewModel.resetSaveStatus()
    }

    override fun getSliderValue(mark: WaterMark?): Float {
        // The starting position is the truncated degree, so 45.7 starts the slider at 45, and a
        // null mark starts it at 1.
        return (mark?.degree?.toInt() ?: 1).toFloat()
    }

    override fun formatValue(mark: WaterMark?): String {
        return (mark?.degree?.toInt() ?: 1.0f).toString()
    }
}
