/*
 * Lets the user pick the watermark text color from a horizontal strip of seven preset colors
 * followed by one custom-picker entry. In onCreate it takes the watermark from the activity-scoped
 * MainViewModel, and createBinding compares the watermark's current color against each preset to
 * mark the matching one as selected. Clicks on the strip go to ColorItemClickAction, which
 * receives the list, this fragment and the RecyclerView. setColor writes a color into the shared
 * watermark and resets the save status.
 */
package app.history

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.adapter.ColorListAdapter
import app.base.BaseBindingFragment
import app.history.viewmodel.MainViewModel
import app.view.binding.TextColorFragmentBinding
import app.view.setOnItemClick
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WaterMark

class ColorPickerFragment : BaseBindingFragment() {

  /**
   * Set in onCreate, before createBinding dereferences it with !!, so the view model must already
   * hold a watermark when this fragment is created.
   */
  var mark: WaterMark? = null
  private val viewModel: MainViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mark = viewModel.watermark.value
  }

  companion object {
    const val defaultIndex = 0
  }

  /**
   * Colors are packed ARGB ints, and parseColor of "#RRGGBB" gives alpha FF, so a preset matches
   * only a fully opaque textColor: 0x80FFFFFF does not equal whiteColor (0xFFFFFFFF).
   */
  private val whiteColor by lazy { Color.WHITE }
  private val blackColor by lazy { Color.BLACK }
  private val yellowColor by lazy { Color.parseColor("#FFB800") }
  private val redColor by lazy { Color.parseColor("#FF3535") }
  private val pinkColor by lazy { Color.parseColor("#FF008A") }
  private val cyanColor by lazy { Color.parseColor("#00D1FF") }
  private val greenColor by lazy { Color.parseColor("#1BFF3F") }

  override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
    val binding = TextColorFragmentBinding.inflate(inflater, container, false)
    // Read once, so the selected flags reflect the color at inflation time; a custom color matches
    // no preset, and because the presets differ, at most one is selected.
    val color = mark!!.textColor

    // List order fixes adapter positions: 0 to 6 are presets, 7 is the custom entry, and the same
    // list object is given to both the adapter and the click action.
    val previewModel: ArrayList<ColorListAdapter.PreviewModel> = arrayListOf(
      ColorListAdapter.PreviewModel(
        color = whiteColor,
        selected = color == whiteColor
      ),
      ColorListAdapter.PreviewModel(
        color = blackColor,
        selected = color == blackColor
      ),
      ColorListAdapter.PreviewModel(
        color = yellowColor,
        selected = color == yellowColor
      ),
      ColorListAdapter.PreviewModel(
        color = redColor,
        selected = color == redColor
      ),
      ColorListAdapter.PreviewModel(
        color = pinkColor,
        selected = color == pinkColor
      ),
      ColorListAdapter.PreviewModel(
        color = cyanColor,
        selected = color == cyanColor
      ),
      ColorListAdapter.PreviewModel(
        color = greenColor,
        selected = color == greenColor
      ),
      ColorListAdapter.PreviewModel(
        type = ColorListAdapter.PreviewType.CustomType,
        resId = R.drawable.ic_btn_color_picker,
      )
    )

    binding.recyclerView.apply {
      layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
      adapter = ColorListAdapter(previewModel)
      // Inside apply, this is the RecyclerView; the fragment is passed explicitly as
      // this@ColorPickerFragment.
      setOnItemClick(ColorItemClickAction(previewModel, this@ColorPickerFragment, this))
    }

    return binding
  }

  /**
   * Changes the existing watermark object in place instead of assigning a new value to watermark;
   * throws if the view model holds no watermark.
   */
  fun setColor(color: Int) {
    viewModel.watermark.value!!.apply {
      this.textColor = color
    }
    viewModel.resetSaveStatus()
  }
}
