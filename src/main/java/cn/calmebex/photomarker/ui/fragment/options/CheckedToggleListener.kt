/*
 * Handles the sheet's two switches, picked by kind. Kind 0 toggles automatic text color and shows
 * the custom color swatch only while it is off. Kind 1 toggles the background and shows its swatch
 * only while it is on. Each branch updates the fragment's views and wm, then refreshes the shared
 * view model.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.graphics.Color
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import cn.calmebex.photomarker.R

class CheckedToggleListener(private val kind: Int, private val owner: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // owner must be a MoreOptionsWMFragment; any other object makes this cast throw.
        val fragment = owner as MoreOptionsWMFragment
        when (kind) {
            0 -> {
                val tvWMTextColorTitle: TextView = fragment.requireView().findViewById(R.id.tv_wm_more_text_color_title)
                val ivWMTextColor: ImageView
                if (isChecked) {
                    tvWMTextColorTitle.text = fragment.getString(R.string.setting_default_wm_text_color)
                    ivWMTextColor = fragment.requireView().findViewById(R.id.iv_wm_more_text_color)
                    ivWMTextColor.visibility = View.GONE
                } else {
                    tvWMTextColorTitle.text = fragment.getString(R.string.setting_default_wm_text_color_custom)
                    ivWMTextColor = fragment.requireView().findViewById(R.id.iv_wm_more_text_color)
                    ivWMTextColor.visibility = View.VISIBLE
                }
                fragment.wm!!.autoTextColor = isChecked
                fragment.shareViewModel.refresh()
            }
            1 -> {
                if (isChecked) {
                    val ivBackground: ImageView = fragment.requireView().findViewById(R.id.iv_wm_more_background_color)
                    ivBackground.visibility = View.VISIBLE
                    // Color.WHITE is the value initView reads as background off, so turning the
                    // switch on while the color is WHITE replaces it through
                    // applyDefaultBackgroundColor.
                    if (fragment.wm!!.backgroundColor == Color.WHITE) {
                        fragment.wm!!.applyDefaultBackgroundColor()
                    }
                } else {
                    // Writing WHITE here is what makes the switch reopen as off the next time
                    // initView runs.
                    fragment.wm!!.backgroundColor = Color.WHITE
                    val ivBackground: ImageView = fragment.requireView().findViewById(R.id.iv_wm_more_background_color)
                    ivBackground.visibility = View.GONE
                }
                fragment.shareViewModel.refresh()
            }
            else -> throw NullPointerException()
        }
    }
}
