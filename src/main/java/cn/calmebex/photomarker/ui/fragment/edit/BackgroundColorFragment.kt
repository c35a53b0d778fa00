/*
 * Lets the user pick a background color for the watermark being edited, either from seven preset
 * swatches in a horizontal list or from a custom picker dialog. onCreate takes the watermark from
 * the activity-scoped EditShareViewModel, and bindView then builds the list with the saved color
 * preselected and wires up clicks. Both paths write the color into that watermark and then call
 * updateWaterMark on the shared model. bindView dereferences wm with !!, so it relies on onCreate
 * having run first, as the Fragment lifecycle does before the view is created.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import adapter.TextColorAdapter
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.base.BaseBindFragment
import databinding.FragmentTextColorBinding
import p6.d_2
import s6.a_2
import util.ItemClickSupport
import viewmodel.EditShareViewModel

class BackgroundColorFragment : BaseBindFragment<FragmentTextColorBinding>() {
    companion object {
        const val TAG = "BackgroundColorFragment"
        private const val SP_COLOR_PICKER_DIALOG = "water_mark_color_save"
    }

    /**
     * Because the model is scoped to the host activity, other fragments of the same activity see
     * the same instance.
     */
    private val shareViewModel: EditShareViewModel by activityViewModels()
    /**
     * Stays null until onCreate assigns it.
     */
    private var wm: WaterMark? = null

    /**
     * 0xFFFFFFFF is a Long literal, so toInt() is needed; it becomes -1, which is opaque white as
     * an ARGB int.
     */
    private val white: Int by lazy { 0xFFFFFFFF.toInt() }
    private val black: Int by lazy { 0xFF000000.toInt() }
    private val yellow: Int by lazy { "#FFB800".toColorInt() }
    private val orange: Int by lazy { "#FF3535".toColorInt() }
    private val pink: Int by lazy { "#FF008A".toColorInt() }
    private val blue: Int by lazy { "#00D1FF".toColorInt() }
    private val green: Int by lazy { "#1BFF3F".toColorInt() }

    /**
     * Each preset is marked selected only if it equals savedColor exactly. For example, a saved
     * #FFB800 highlights yellow only, while a saved custom color that matches no preset leaves
     * every swatch unselected.
     */
    private fun buildColorList(savedColor: Int): ArrayList<TextColorAdapter.ColorItem> {
        return arrayListOf(
            TextColorAdapter.ColorItem(color = white, selected = savedColor == white),
            TextColorAdapter.ColorItem(color = black, selected = savedColor == black),
            TextColorAdapter.ColorItem(color = yellow, selected = savedColor == yellow),
            TextColorAdapter.ColorItem(color = orange, selected = savedColor == orange),
            TextColorAdapter.ColorItem(color = pink, selected = savedColor == pink),
            TextColorAdapter.ColorItem(color = blue, selected = savedColor == blue),
            TextColorAdapter.ColorItem(color = green, selected = savedColor == green),
            // Last entry opens the custom color picker
            TextColorAdapter.ColorItem(
                kind = TextColorAdapter.ColorKind.Picker,
                icon = R.drawable.ic_btn_color_picker
            )
        )
    }

    /**
     * The watermark's color is replaced first and the shared model is notified second. The full
     * ARGB int is stored, so a color's transparency travels in its top byte.
     */
    private fun changeIvColor(color: Int, alpha: Int = -1) {
        wm!!.backgroundColor = color
        shareViewModel.updateWaterMark()
    }

    private fun showColorPickerDialog(textColorAdapter: TextColorAdapter) {
        p6.e_2(activity, R.style.MaterialAlertDialog)
            .run {
                f(R.string.color_select_title)
                // Positive button: apply the picked color
                a.g = requireActivity().getString(R.string.tips_ok)
                a.h = d_2(this, object : a_2 {
                    override fun b(colorSwatch: p6.a_2?, fromUser: Boolean) {
                        // A null swatch is ignored. Otherwise the list highlight and the watermark
                        // are updated with the same value.
                        colorSwatch?.let { swatch ->
                            textColorAdapter.selectColor(swatch.a)
                            changeIvColor(
                                swatch.a,
                                Color.alpha(swatch.a)
                            )
                        }
                    }
                })
                // Negative button: just close the dialog
                a.i = requireActivity().getString(R.string.tips_cancel)
                // Cancelling changes nothing, because the color is only applied in the positive
                // callback.
                a.j = DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }
                e = false
                f = true
                e(16)
                d_4.setInitialColor(wm!!.backgroundColor)
                d()
            }
    }

    override fun bindView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentTextColorBinding {
        return FragmentTextColorBinding.inflate(layoutInflater, container, false).apply {
            val colorList = buildColorList(wm!!.backgroundColor)

            rvColorList.run {
                // The list is horizontal and not reversed, so the picker entry shows last, at the
                // far end.
                layoutManager =
                    LinearLayoutManager(
                        requireContext(),
                        RecyclerView.HORIZONTAL,
                        false
                    )
                adapter = TextColorAdapter(colorList)
            }
            ItemClickSupport.onItemClick(rvColorList) { recyclerView, position, _ ->
                if (position == colorList.size - 1 && activity != null) {
                    showColorPickerDialog(rvColorList.adapter as TextColorAdapter)
                } else {
                    val ta = recyclerView.adapter as TextColorAdapter
                    // The watermark is updated before the highlight moves, and the same order is
                    // used in the dialog callback.
                    ta.items[position].color.let {
                        changeIvColor(it)
                        ta.selectColor(it)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is where wm is assigned, before bindView reads it.
        wm = shareViewModel.currentWaterMark.d()
    }
}
