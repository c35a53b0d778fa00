/*
 * Lets the user set the shared watermark's backgroundColor from a horizontal row of seven preset
 * swatches followed by a color-picker entry. onCreate copies the watermark out of the
 * activity-scoped MainViewModel, and createBinding reads it with !!, so createBinding must run
 * after onCreate. Tapping a swatch stores its color, resets the save status and moves the
 * selection. Tapping the last entry opens a picker dialog, and that dialog's confirm button is
 * handled by ColorAlphaListener.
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
import com.skydoves.colorpickerview.ColorPickerDialog

class TextColorFragment : BaseBindingFragment() {

    companion object {
        const val initialIndex = 0
    }

    val viewModel by activityViewModels<MainViewModel>()
    @JvmField
    var watermark: WaterMark? = null

    /**
     * Each preset is resolved once, on first access, and is later compared as a packed ARGB int.
     */
    private val noneColor by lazy { Color.WHITE }
    private val grayColor by lazy { Color.GRAY }
    private val blackColor by lazy { Color.BLACK }

    private val yellowColor by lazy { Color.parseColor("#FFB800") }
    private val redColor by lazy { Color.parseColor("#FF3535") }
    private val cyanColor by lazy { Color.parseColor("#00D1FF") }
    private val greenColor by lazy { Color.parseColor("#1BFF3F") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        watermark = viewModel.watermark.value
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return TextColorFragmentBinding.inflate(inflater, container, false).apply {
            // Only a preset whose int equals the current color starts selected; a color chosen
            // earlier in the picker matches none of them, so no swatch is highlighted.
            val selectedColor = watermark!!.backgroundColor
            val dataList = arrayListOf(
                ColorListAdapter.PreviewModel(color = noneColor, selected = selectedColor == noneColor),
                ColorListAdapter.PreviewModel(color = grayColor, selected = selectedColor == grayColor),
                ColorListAdapter.PreviewModel(color = blackColor, selected = selectedColor == blackColor),
                ColorListAdapter.PreviewModel(color = yellowColor, selected = selectedColor == yellowColor),
                ColorListAdapter.PreviewModel(color = redColor, selected = selectedColor == redColor),
                ColorListAdapter.PreviewModel(color = cyanColor, selected = selectedColor == cyanColor),
                ColorListAdapter.PreviewModel(color = greenColor, selected = selectedColor == greenColor),
                ColorListAdapter.PreviewModel(type = ColorListAdapter.PreviewType.CustomType, resId = R.drawable.ic_btn_color_picker)
            )
            // The adapter is built from dataList, so the click positions below follow its order,
            // and the picker entry sits at dataList.size - 1, which is index 7.
            val adapter = ColorListAdapter(dataList)
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = adapter
            recyclerView.setOnItemClick { rv, position, _ ->
                // The last item opens the custom color picker
                if (position == dataList.size - 1 && activity != null) {
                    val colorAdapter = recyclerView.adapter as ColorListAdapter
                    val builder = ColorPickerDialog.Builder(activity, R.style.MaterialAlertDialog)
                    builder.setTitle(R.string.color_select_title)
                    builder.setPositiveButton(requireActivity().getString(R.string.tips_ok), ColorAlphaListener(colorAdapter, this@TextColorFragment))
                    builder.setNegativeButton(requireActivity().getString(R.string.tips_cancel), DismissDialogListener.INSTANCE)
                    // The dialog offers a brightness control but no alpha control, and it opens on
                    // the current backgroundColor.
                    builder.attachAlphaSlideBar(false)
                    builder.attachBrightnessSlideBar(true)
                    builder.setBottomSpace(16)
                    builder.colorPickerView.setInitialColor(watermark!!.backgroundColor)
                    builder.show()
                } else {
                    // A preset tap stores the swatch color, resets the view model's save status,
                    // and then has the adapter move the highlight to the matching swatch.
                    val colorAdapter = rv.adapter as ColorListAdapter
                    val color = colorAdapter.items[position].color
                    watermark!!.backgroundColor = color
                    viewModel.resetSaveStatus()
                    colorAdapter.selectColor(color)
                }
            }
        }
    }
}
