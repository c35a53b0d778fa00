/*
 * Slider screen for the shared watermark's alpha, limited to 0–255. Each change writes the integer
 * value back, updates the label and tells the shared view model to redraw.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.os.Bundle
import android.view.View
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider

class AlphaFragment: cn.calmebex.photomarker.ui.base.ProgressFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.slider.valueFrom = 0f
        binding.slider.valueTo = 255f

        binding.valueText.text = wm?.alpha.toString()
    }

    override fun doOnChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Truncates toward zero, so 127.9 is stored as 127.
        wm?.alpha = value.toInt()
        binding.valueText.text = value.toInt().toString()
        shareViewModel.notifyWaterMarkChanged()
    }

    override fun formatValue(wm: WaterMark?): Float {
       // A missing watermark gives 1.
       return wm?.alpha?.toFloat() ?: 1f
    }

    override fun formatValueTips(wm: WaterMark?): String {
        return (wm?.alpha ?: 1f).toString()
    }

    companion object {
        const val TAG = "AlphaFragment"
    }
}
