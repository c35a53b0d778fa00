/*
 * Keeps a watermark's alpha in step with an inverted 0–255 seek bar. Each progress change shows
 * the progress as a truncated percentage, writes max minus progress into the fragment's wm and
 * refreshes the shared view model.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar

import cn.calmebex.photomarker.R

class AlphaSeekBarListener (private val alphaBar: AppCompatSeekBar, private val fragment: MoreOptionsWMFragment) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val tvAlphaDisplay: TextView = fragment.requireView().findViewById(R.id.tv_more_option_alpha_tips)
        // Integer truncation: a progress of 128 gives 12800/255 = 50.19, which is shown as 50.
        val percentage = (progress * 100 / 255F).toInt()
        tvAlphaDisplay.text = percentage.toString()

        // With max 255, progress 0 gives alpha 255 and progress 255 gives alpha 0.
        fragment.wm!!.alpha = alphaBar.max - progress
        fragment.shareViewModel.refresh()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        fragment.wm!!.alpha = alphaBar.max - seekBar!!.progress
        fragment.shareViewModel.refresh()
    }
}
