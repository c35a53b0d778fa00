/*
 * Edits the watermark's padding with a ProgressFragment slider limited to 1–200. The whole-number
 * value goes straight into padding, and update() is called on every change.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.os.Bundle
import android.view.View
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.base.ProgressFragment
import com.google.android.material.slider.Slider
import databinding.ProgressFragmentBinding

class PaddingFragment : ProgressFragment() {

    companion object {
        const val TAG = "PaddingFragment"
    }

    override fun doOnChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Fractions are truncated, so 12.7 stores padding 12.
        wm!!.padding = value.toInt()

        (binding as ProgressFragmentBinding).tvValue.text = wm!!.padding.toString()

        shareViewModel.update()
    }

    /**
     * Falls back to 1 when wm is null, which matches the slider's lower bound.
     */
    override fun formatValue(wm: WaterMark?) = wm?.padding?.toFloat() ?: 1f

    /**
     * With wm null the text is "1.0". Otherwise it is the integer padding, such as "12".
     */
    override fun formatValueTips(wm: WaterMark?) = (wm?.padding ?: 1f).toString()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding as ProgressFragmentBinding).slider.valueFrom = 1f
        (binding as ProgressFragmentBinding).slider.valueTo = 200f

        (binding as ProgressFragmentBinding).tvValue.text = wm!!.padding.toString()
    }
}
