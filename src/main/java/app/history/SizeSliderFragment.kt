/*
 * Slider page for the watermark text size, limited to 10 to 200, with a label showing the
 * whole-number part. Each slider change writes the raw value into the shared watermark, refreshes
 * the label and resets the save status. getSliderValue and formatValue supply the truncated size,
 * falling back to 1 when there is no watermark.
 */
package app.history

import android.os.Bundle
import android.view.View
import app.base.BaseSliderFragment
import app.view.binding.SliderBinding
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.slider.Slider

class SizeSliderFragment : BaseSliderFragment() {

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Runs after super so that binding is already set; it is cast to SliderBinding.
    super.onViewCreated(view, savedInstanceState)
    (binding!! as SliderBinding).slider.valueFrom = 10.0f
    (binding!! as SliderBinding).slider.valueTo = 200.0f
    (binding!! as SliderBinding).valueText.text = watermark!!.textSize.toInt().toString()
  }

  override fun onSliderChanged(slider: Slider, value: Float, fromUser: Boolean) {
    watermark!!.apply {
      // Stored without truncation, while the label is truncated: 37.8 is saved as 37.8 but shown
      // as "37".
      textSize = value
    }
    (binding!! as SliderBinding).valueText.text = value.toInt().toString()
    viewModel.resetSaveStatus()
  }

  override fun getSliderValue(mark: WaterMark?): Float {
    return if (mark == null) {
      1f
    } else {
      // Truncates toward zero, so 37.8 becomes 37f.
      mark.textSize.toInt().toFloat()
    }
  }

  override fun formatValue(mark: WaterMark?): String {
    return if (mark == null) {
      // The two branches format differently: the fallback gives "1.0", while a size of 37.8 gives
      // "37".
      1f.toString()
    } else {
      mark.textSize.toInt().toString()
    }
  }
}
