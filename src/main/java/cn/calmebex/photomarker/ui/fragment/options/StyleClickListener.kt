/*
 * Handles clicks on the italic, bold and text color controls, picked by kind 0, 1 and 2. The first
 * two flip a flag on the fragment's wm, mirror it as a border on the icon and refresh the shared
 * view model. Kind 2 hands wm to the fragment's setWaterMarkColor, which refreshes from its OK
 * handler.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.view.View
import android.widget.ImageView

import cn.calmebex.photomarker.R

class StyleClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Throws ClassCastException if owner is not a MoreOptionsWMFragment.
        val fragment = owner as MoreOptionsWMFragment
        when (kind) {
            0 -> {
                fragment.wm!!.italic = !fragment.wm!!.italic
                // The flag is read after flipping, so the border shows the new state.
                if (fragment.wm!!.italic) {
                    val ivItalic: ImageView = fragment.requireView().findViewById(R.id.iv_option_font_italic)
                    ivItalic.setBackgroundResource(R.drawable.iv_border)
                } else {
                    val ivItalic: ImageView = fragment.requireView().findViewById(R.id.iv_option_font_italic)
                    ivItalic.background = null
                }
                fragment.shareViewModel.refresh()
            }
            1 -> {
                fragment.wm!!.bold = !fragment.wm!!.bold
                if (fragment.wm!!.bold) {
                    val ivBold: ImageView = fragment.requireView().findViewById(R.id.iv_option_font_bold)
                    ivBold.setBackgroundResource(R.drawable.iv_border)
                } else {
                    val ivBold: ImageView = fragment.requireView().findViewById(R.id.iv_option_font_bold)
                    ivBold.background = null
                }
                fragment.shareViewModel.refresh()
            }
            2 -> {
                fragment.setWaterMarkColor(fragment.wm!!)
            }
            else -> throw NullPointerException()
        }
    }
}
