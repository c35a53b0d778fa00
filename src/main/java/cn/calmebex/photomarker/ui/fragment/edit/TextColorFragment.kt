/*
 * Shows a horizontal strip of preset text colors followed by a custom-color button, and lets the
 * user recolor the watermark text shared through an activity-scoped view model. The watermark is
 * read from that view model in onCreate, and its current textColor decides which preset starts out
 * checked when the view is built. Tapping a preset writes its color into the shared watermark,
 * refreshes the view model and moves the adapter's check mark. Tapping the last item opens a color
 * picker seeded with the current color, which does the same on confirm.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.adapter.TextColorAdapter
import cn.calmebex.photomarker.adapter.TextColorAdapter.ColorItem
import cn.calmebex.photomarker.adapter.TextColorAdapter.ColorType
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.base.BaseBindFragment
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import databinding.FragmentTextColorBinding
import ext.onItemClick
import viewmodel.EditShareViewModel

class TextColorFragment : BaseBindFragment<FragmentTextColorBinding>() {

    companion object {
        const val TAG = "TextColorFragment"
        private const val SP_COLOR_PICKER_DIALOG = "water_mark_color_save"
    }
    /**
     * Set in onCreate and read with !! in bindView and the picker dialog, so the view model must
     * already hold a watermark when this fragment is created.
     */
    private var wm: WaterMark? = null

    val shareViewModel: EditShareViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wm = shareViewModel.waterMark.getValue()
    }

    /**
     * Preset values compared by exact int equality against the watermark's textColor in
     * buildColorList, so a color differing only slightly from a preset matches none of them.
     */
    private val white by lazy { Color.WHITE }
    private val black by lazy { Color.BLACK }
    private val yellow by lazy { Color.parseColor("#FFB800") }
    private val orange by lazy { Color.parseColor("#FF3535") }
    private val pink by lazy { Color.parseColor("#FF008A") }
    private val blue by lazy { Color.parseColor("#00D1FF") }
    private val green by lazy { Color.parseColor("#1BFF3F") }

    override fun bindView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentTextColorBinding {
        val binding = FragmentTextColorBinding.inflate(layoutInflater, container, false)

        // If this color equals no preset, no item starts checked.
        val checkdColor = wm!!.textColor

        val items = buildColorList(checkdColor)

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.adapter = TextColorAdapter(items)

        // Positions map straight onto items, because the adapter was built from this same list.
        binding.recyclerView.onItemClick { recyclerView, position, _ ->
            // The last item is the button that opens the custom color picker
            if (position == items.size - 1 && activity != null) {
                showColorPickerDialog(binding.recyclerView.adapter as TextColorAdapter)
            }else {
                val adapter = recyclerView.adapter as TextColorAdapter
                // 改变画布内容的颜色
                val item = adapter.items[position]
                val color = item.color
                changeIvColor(color)
                adapter.setChecked(color)
            }
        }
        return binding
    }

    /**
     * The picker entry must stay last, since the click handler treats index items.size - 1 as the
     * picker. For example, a textColor of Color.BLACK marks only index 1 as selected, and the
     * picker item is never selected.
     */
    private fun buildColorList(checkdColor: Int): ArrayList<ColorItem> {
        val items = arrayListOf(
            ColorItem(color = white, selected = checkdColor == white),
            ColorItem(color = black, selected = checkdColor == black),
            ColorItem(color = yellow, selected = checkdColor == yellow),
            ColorItem(color = orange, selected = checkdColor == orange),
            ColorItem(color = pink, selected = checkdColor == pink),
            ColorItem(color = blue, selected = checkdColor == blue),
            ColorItem(color = green, selected = checkdColor == green),
            ColorItem(type = ColorType.Picker, iconRes = R.drawable.ic_btn_color_picker),
        )
        return items
    }

    /**
     * Changes the watermark object held by the view model in place, then calls refreshWaterMark on
     * the view model.
     */
    fun changeIvColor(@ColorInt color: Int, alpha: Int = -1) {
        val wm = shareViewModel.waterMark.getValue()!!
        wm.textColor =  color
        shareViewModel.refreshWaterMark()
    }

    fun showColorPickerDialog(adapter: TextColorAdapter) {

        val colorPickerDialog = ColorPickerDialog.Builder(activity, R.style.MaterialAlertDialog)

        colorPickerDialog.setTitle(R.string.color_select_title)

        val positiveDialogClick = requireActivity().getString(R.string.tips_ok)
        // A null envelope is ignored. Otherwise the adapter's check state is updated before the
        // watermark is recolored.
        val dialogListener = ColorEnvelopeListener { swatch, _ ->
            if (swatch != null) {
                val color = swatch.getColor()
                adapter.setChecked(color)
                changeIvColor(color, Color.alpha(color))
            }
        }
        colorPickerDialog.setPositiveButton(positiveDialogClick, dialogListener)

        val buttonNegative = requireActivity().getString(R.string.tips_cancel)
        // 点取消，不做任何事
        val dialogCancelListener = DialogInterface.OnClickListener { di, _ -> di.dismiss() }
        colorPickerDialog.setNegativeButton(buttonNegative, dialogCancelListener)

        // Only the brightness bar is attached, so the user can pick hue and brightness but gets no
        // transparency control.
        colorPickerDialog.attachAlphaSlideBar(false)
        colorPickerDialog.attachBrightnessSlideBar(true)
        colorPickerDialog.setBottomSpace(16)
        // 初始颜色为当前编辑项的颜色
        colorPickerDialog.colorPickerView.setInitialColor(wm!!.textColor)

        // Every tap on the picker item builds and shows a new dialog.
        colorPickerDialog.show()
    }

}
