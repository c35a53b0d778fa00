/*
 * Edits the watermark's maximum width as a percentage on a ProgressFragment slider limited to
 * 1–98. The value is stored as a ratio in maxWidthRatio, and update() is called after each change.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.os.Bundle
import android.view.View
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.base.ProgressFragment
import com.google.android.material.slider.Slider
import databinding.ProgressFragmentBinding

class MaxWidthFragment : ProgressFragment() {

    companion object {
        const val TAG = "MaxWidthFragment"
    }

    override fun doOnChange(slider: Slider, value: Float, fromUser: Boolean) {
        // The slider value is a percentage, so 45 stores 0.45 and shows "45%".
        wm!!.maxWidthRatio = value / 100

        (binding as ProgressFragmentBinding).tvValue.text = "${(value).toInt()}%"

        shareViewModel.update()
    }

    /**
     * Converts the ratio back to the slider scale, so 0.456 becomes 45f. It throws when wm is
     * null.
     */
    override fun formatValue(wm: WaterMark?) = (wm?.maxWidthRatio!! * 100).toInt().toFloat()

    override fun formatValueTips(wm: WaterMark?) = "${(wm?.maxWidthRatio!! * 100).toInt()}%"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding as ProgressFragmentBinding).slider.valueFrom = 1f
        (binding as ProgressFragmentBinding).slider.valueTo = 98f

        (binding as ProgressFragmentBinding).tvValue.text = "${(wm!!.maxWidthRatio * 100).toInt()}%"
    }
}
