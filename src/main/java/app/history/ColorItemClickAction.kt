/*
 * Handles taps on the colour list. A tap on the last entry opens a ColorPickerDialog that starts
 * from the current mark's text colour, and its OK button is handled by ColorPickListener. Any
 * other tap applies that entry's preset colour to the fragment and marks it selected in the
 * adapter.
 */
package app.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorListAdapter
import cn.calmebex.photomarker.R
import com.skydoves.colorpickerview.ColorPickerDialog

class ColorItemClickAction(
    private val colors: ArrayList<ColorListAdapter.PreviewModel>,
    private val fragment: ColorPickerFragment,
    private val recyclerView: RecyclerView
) :
    Function3<RecyclerView, Int, View?, Unit> {

    /**
     * The picker branch compares position with the size of the constructor's colors list, while
     * the preset branch reads the adapter's items. With five entries, position 4 opens the picker
     * and 0 to 3 apply a preset. If the fragment has no activity, even the last position takes the
     * preset branch.
     */
    override fun invoke(recyclerView: RecyclerView, position: Int, view: View?): Unit {
        // The last item opens a free color picker instead of selecting a preset
        if (position == (colors.size - 1) && fragment.activity != null) {
            val adapter = this.recyclerView.adapter as ColorListAdapter
            val builder =
                ColorPickerDialog.Builder(fragment.requireActivity(), R.style.MaterialAlertDialog)

            builder.setTitle(R.string.color_select_title)
            builder.setPositiveButton(
                fragment.requireActivity().getString(R.string.tips_ok),
                ColorPickListener(adapter, fragment)
            )
            builder.setNegativeButton(
                fragment.requireActivity().getString(R.string.tips_cancel),
                ResetDialogListener.INSTANCE
            )
            builder.attachAlphaSlideBar(false)
            builder.attachBrightnessSlideBar(true)
            builder.setBottomSpace(16)
            // mark must be non-null here, or the dialog is never shown.
            builder.colorPickerView.setInitialColor(fragment.mark!!.textColor)
            builder.show()

        } else {

            val adapter = recyclerView.adapter as ColorListAdapter
            val color = adapter.items.get(position).color
            fragment.setColor(color)
            adapter.selectColor(color)

        }
    }

}
