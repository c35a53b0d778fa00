/*
 * Slider screen for the shared watermark's rotation angle, limited to 0–360. Each change stores
 * the raw float and shows it truncated.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.os.Bundle
import android.view.View
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider

class AngleFragment : cn.calmebex.photomarker.ui.base.ProgressFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.slider.valueFrom = 0f
        binding.slider.valueTo = 360f
        // Requires a watermark at this point; a null wm throws.
        binding.valueText.text = wm!!.angle.toInt().toString()
    }

    override fun doOnChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Keeps the fraction, while the label shows only the integer part.
        wm!!.angle = value
        binding.valueText.text = "${value.toInt()}"
        shareViewModel.notifyWaterMarkChanged()
    }

    override fun formatValue(wm: WaterMark?): Float {
        // Drops the fraction, so 45.7 becomes 45.0; a missing watermark gives 1.
        return wm?.angle?.toInt()?.toFloat() ?: 1f
    }

    override fun formatValueTips(wm: WaterMark?): String {
        return (wm?.angle?.toInt() ?: 1f).toString()
    }

    companion object {
        const val TAG = "AngleFragment"
    }
}
