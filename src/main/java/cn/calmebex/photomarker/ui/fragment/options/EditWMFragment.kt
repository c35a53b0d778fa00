/*
 * Edits one watermark in a bottom sheet, using the selected watermark and current photo held in
 * the activity-scoped ShareViewModel. show2 opens at most one added instance per fragment manager.
 * onViewCreated wires click, switch and radio listeners first, then starts observing
 * selectedWaterMark. Each emitted value is stored in wm and copied into every control. Each
 * listener changes wm in place and then calls notifyWaterMarkChanged. When the sheet closes,
 * onDismiss compares the trimmed edit text with wm's text: an empty result removes the watermark
 * from the current photo, and a different one replaces the text.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.viewmodel.ShareViewModel

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

import kotlinx.android.synthetic.main.fragment_edit_wm_dialog.*
import kotlinx.android.synthetic.main.fragment_edit_wm_dialog.view.*

class EditWMFragment : BottomSheetDialogFragment() {

    // Assigned only inside the selectedWaterMark observer, yet every listener and onDismiss read
    // it, so they depend on that LiveData having delivered a value first.
    private lateinit var wm: WaterMark
    // Resolved from the activity's ViewModelStore rather than the fragment's, so this sheet sees
    // the same selection and photo as other fragments of the activity using the same store.
    val shareViewModel: ShareViewModel by createViewModelLazy(
        ShareViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    companion object {
        private const val TAG = "EditWMFragment"

        // Reuses a fragment found under the tag and returns early if it is already added, so
        // repeated taps never stack two sheets. Otherwise it creates one with an empty Bundle. An
        // IllegalStateException from show, such as one from committing after the host saved its
        // state, is only printed.
        fun show2(manager: FragmentManager) {
            try {
                // The lookup uses a literal that must stay equal to the tag passed to show below;
                // TAG is not used here.
                var bf = manager.findFragmentByTag("EditWMFragment") as? EditWMFragment
                if (bf == null) {
                    bf = EditWMFragment()
                    val args = Bundle()
                    bf.arguments = args
                } else {
                    if (bf.isAdded) {
                        return
                    }
                }
                bf.show(manager, "EditWMFragment")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
    // Registered with the fragment as lifecycle owner, so the callback runs for each value emitted
    // while the fragment is at least started.
    private fun startObserver() {
        //监听选中状态
        shareViewModel.selectedWaterMark.observe(this, Observer { nWM ->
            wm = nWM
            requireView().et_edit_wm_text.setText(wm.getText())
            // Moves the cursor to the end of the restored text; the !! assumes the EditText always
            // returns an Editable.
            requireView().et_edit_wm_text.setSelection(requireView().et_edit_wm_text.text!!.length)
            //是否斜体
            if (wm.isItalic) {
                requireView().iv_wm_text_font_italic.setBackgroundResource(R.drawable.iv_border)
            } else {
                requireView().iv_wm_text_font_italic.background = null
            }
            //是否黑体
            if (wm.isBold) {
                requireView().iv_wm_text_font_bold.setBackgroundResource(R.drawable.iv_border)
            } else {
                requireView().iv_wm_text_font_bold.background = null
            }
            //如果是地址
            if (wm is AddressWaterMark) {
                // Address watermarks hide the max-width row entirely.
                requireView().sb_wm_max_width.visibility = View.GONE
                requireView().tv_wm_max_width_title.visibility = View.GONE
                requireView().tv_wm_max_width_tips.visibility = View.GONE
            } else {
                requireView().sb_wm_max_width.visibility = View.VISIBLE
                requireView().tv_wm_max_width_title.visibility = View.VISIBLE
                requireView().tv_wm_max_width_tips.visibility = View.VISIBLE
            }

            //最大宽度
            requireView().sb_wm_max_width.apply {
                max = 97
                // Maps the width fraction to a progress offset by 10 on a 0..97 bar, e.g. maxWidth
                // 0.5 gives 50 - 10 = 40, and the label then shows progress + 1, here 41%.
                progress = (wm.maxWidth * 100).toInt() - 10
                requireView().tv_wm_max_width_tips.text = "${progress + 1}%"
                setOnSeekBarChangeListener(MaxWidthSeekBarChangeListener(this@EditWMFragment))
            }
            //透明度
            requireView().ass_wm_text_alpha.apply {
                max = 255
                // The bar is inverted and shows transparency: alpha 255 gives progress 0 and 0%,
                // while alpha 51 gives 204 and (204 * 100 / 255) = 80%.
                progress = max - wm.alpha
                requireView().tv_wm_text_alpha_tips.text = "${((progress * 100.0F) / 255F).toInt()}%"
                setOnSeekBarChangeListener(TextAlphaSeekBarChangeListener(this, this@EditWMFragment))
            }
            //字体大小
            requireView().ass_wm_text_size.apply {
                max = 190
                // Sizes 10..200 map to progress 0..190, e.g. textSize 24.7 truncates to 24, giving
                // progress 14 and the label 24.
                progress = wm.textSize.toInt() - 10
                requireView().tv_wm_text_size_tips.text = (progress + 10).toString()
                setOnSeekBarChangeListener(TextSizeSeekBarChangeListener(this@EditWMFragment))
            }
            //水印旋转角度
            requireView().ass_wm_text_angle.apply {
                max = 360
                // The angle is used as progress directly, truncated toward zero, on a 0..360 bar.
                progress = wm.angle.toInt()
                requireView().tv_wm_text_angle_tips.text = progress.toString()
                setOnSeekBarChangeListener(TextAngleSeekBarChangeListener(this@EditWMFragment))
            }
            //显示地址图标
            if (wm is AddressWaterMark) {
                // An explicit cast is needed because wm is a mutable property, so the is-check
                // above does not smart-cast it.
                requireView().sb_wm_show_address_icon.setChecked((wm as AddressWaterMark).showAddressIcon)
                //显示相关调整
                requireView().tv_wm_show_address_icon_title.visibility = View.VISIBLE
                requireView().sb_wm_show_address_icon.visibility = View.VISIBLE
            } else {
                requireView().tv_wm_show_address_icon_title.visibility = View.GONE
                requireView().sb_wm_show_address_icon.visibility = View.GONE
            }
            //背景颜色
            if (wm.backgroundColor == -1) {
                // setChecked runs the switch listener registered in onViewCreated only when the
                // checked state actually changes, which also triggers notifyWaterMarkChanged.
                requireView().sb_wm_text_background_color.setChecked(false)
                requireView().iv_wm_text_background_color.visibility = View.GONE
            } else {
                requireView().sb_wm_text_background_color.setChecked(true)
                requireView().iv_wm_text_background_color.visibility = View.VISIBLE
            }
            //样式
            if (wm.style != 1) {
                requireView().rb_wm_style_single.setChecked(true)
                requireView().group_wm_edit_options_tile.visibility = View.GONE
            } else {
                requireView().rb_wm_style_tile.setChecked(true)
                requireView().group_wm_edit_options_tile.visibility = View.VISIBLE
            }
            //水印间距
            requireView().ass_wm_style_tile_distance_x.apply {
                // Horizontal tile spacing uses the raw value on a 0..500 bar; the vertical bar
                // below does the same.
                max = 500
                progress = wm.tileDistanceX
                requireView().tv_wm_style_tile_distance_x_tips.text = progress.toString()
                setOnSeekBarChangeListener(TileDistanceXSeekBarChangeListener(this@EditWMFragment))
            }
            requireView().ass_wm_style_tile_distance_y.apply {
                max = 500
                progress = wm.tileDistanceY
                requireView().tv_wm_style_tile_distance_y_tips.text = progress.toString()
                setOnSeekBarChangeListener(TileDistanceYSeekBarChangeListener(this@EditWMFragment))
            }
        })
    }

    // Empty trimmed text removes wm from the current photo if there is one and notifies either
    // way. Changed text is written back. Unchanged text does nothing before the default dismissal
    // runs.
    override fun onDismiss(dialog: DialogInterface) {
        val etStr = et_edit_wm_text.text.toString().trim()
        if (etStr.isEmpty()) {
            shareViewModel.currentPhoto.value?.apply {
                removeWaterMark(wm)
            }
            shareViewModel.notifyWaterMarkChanged()
        } else if (etStr != wm.getText()) {
            wm.setText(etStr)
            shareViewModel.notifyWaterMarkChanged()
        }
        super.onDismiss(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to container here; the dialog fragment places the returned view itself.
        return inflater.inflate(R.layout.fragment_edit_wm_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Listeners are set before startObserver so that the observer's setChecked calls reach them.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        et_edit_wm_text.requestFocus()
        // Empty text asks for confirmation; confirming stores the empty text and closes both the
        // alert and the sheet, whose onDismiss then removes the watermark. Non-empty text is saved
        // with a toast, and the sheet stays open.
        btn_wm_text_input_ok.setOnClickListener {
            val etStr = et_edit_wm_text.text.toString().trim()
            if (etStr.isEmpty()) {
                val mda: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                mda.setTitle(R.string.alert_title)
                mda.setMessage(R.string.wm_input_text_is_empty)
                mda.setNegativeButton(R.string.tips_cancel) { dialog, _ -> dialog?.dismiss() }
                mda.setPositiveButton(R.string.tips_ok) { di, _ ->
                    wm.setText(etStr)
                    shareViewModel.notifyWaterMarkChanged()
                    di.dismiss()
                    dismiss()
                }
                mda.setCancelable(false)
                mda.show()
            } else {
                wm.setText(etStr)
                shareViewModel.notifyWaterMarkChanged()
                Toast.makeText(requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show()
            }
        }
        iv_wm_text_color.setOnClickListener {
            // The picker starts at the current text colour, has no alpha slider, and applies the
            // chosen colour only on the positive button.
            val colorDialog: ColorPickerDialog.Builder = ColorPickerDialog.Builder(context, R.style.MaterialAlertDialog)
            colorDialog.setTitle(R.string.color_select_title)
            colorDialog.setPositiveButton(R.string.tips_ok, ColorEnvelopeListener { colorEnvelope: ColorEnvelope, _: Boolean ->
                wm.textColor = colorEnvelope.color
                shareViewModel.notifyWaterMarkChanged()
            })
            colorDialog.setNegativeButton(R.string.tips_cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            colorDialog.attachAlphaSlideBar(false)
            colorDialog.attachBrightnessSlideBar(true)
            colorDialog.setBottomSpace(20)
            colorDialog.colorPickerView.setInitialColor(wm.textColor)
            colorDialog.show()
        }

        //显示字体列表
        iv_wm_edit_wm_text_font.setOnClickListener {
            // Dismissing runs onDismiss, which saves or removes by the edit text, before the fonts
            // sheet is requested on the same parent manager.
            dismiss()
            FontsFragment.show(parentFragmentManager)
        }
        iv_wm_text_font_italic.setOnClickListener {
            // Toggles the flag, then matches the border highlight to the new value before
            // notifying; the bold button below works the same way.
            wm.isItalic = !wm.isItalic
            if (wm.isItalic) {
                requireView().iv_wm_text_font_italic.setBackgroundResource(R.drawable.iv_border)
            } else {
                requireView().iv_wm_text_font_italic.background = null
            }
            shareViewModel.notifyWaterMarkChanged()
        }
        iv_wm_text_font_bold.setOnClickListener {
            wm.isBold = !wm.isBold
            if (wm.isBold) {
                requireView().iv_wm_text_font_bold.setBackgroundResource(R.drawable.iv_border)
            } else {
                requireView().iv_wm_text_font_bold.background = null
            }
            shareViewModel.notifyWaterMarkChanged()
        }

        //是否显示地址图标
        sb_wm_show_address_icon.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            (wm as AddressWaterMark).showAddressIcon = isChecked
            // Mirrors the flag onto the current photo too; the !! requires a current photo. The
            // switch is only visible for address watermarks.
            shareViewModel.currentPhoto.value!!.showAddressIcon = isChecked
            shareViewModel.notifyWaterMarkChanged()
        }

        //背景颜色
        sb_wm_text_background_color.setOnCheckedChangeListener { _, isChecked: Boolean ->
            if (isChecked) {
                requireView().iv_wm_text_background_color.visibility = View.VISIBLE
                // Turning the switch on restores a default only when no colour is stored, so a
                // previously picked colour is never overwritten here.
                if (wm.backgroundColor == -1) {
                    wm.useDefaultBackgroundColor()
                }
            } else {
                wm.backgroundColor = -1
                requireView().iv_wm_text_background_color.visibility = View.GONE
            }
            shareViewModel.notifyWaterMarkChanged()
        }
        iv_wm_text_background_color.setOnClickListener {
            // Same picker as the text colour, but it is seeded with and writes the background
            // colour.
            val colorDialog: ColorPickerDialog.Builder = ColorPickerDialog.Builder(context, R.style.MaterialAlertDialog)
            colorDialog.setTitle(R.string.color_background_title)
            colorDialog.setPositiveButton(R.string.tips_ok, ColorEnvelopeListener { colorEnvelope: ColorEnvelope, _: Boolean ->
                wm.backgroundColor = colorEnvelope.color
                shareViewModel.notifyWaterMarkChanged()
            })
            colorDialog.setNegativeButton(R.string.tips_cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            colorDialog.attachAlphaSlideBar(false)
            colorDialog.attachBrightnessSlideBar(true)
            colorDialog.setBottomSpace(20)
            colorDialog.colorPickerView.setInitialColor(wm.backgroundColor)
            colorDialog.show()
        }
        //样式
        rg_wm_style.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_wm_style_tile -> {
                    // Tile is style 1 and single is style 0, the same values the observer checks;
                    // only tile shows the spacing controls.
                    wm.updateStyle(1)
                    requireView().group_wm_edit_options_tile.visibility = View.VISIBLE
                }
                R.id.rb_wm_style_single -> {
                    wm.updateStyle(0)
                    requireView().group_wm_edit_options_tile.visibility = View.GONE
                }
                else -> return@setOnCheckedChangeListener
            }
            shareViewModel.notifyWaterMarkChanged()
        }
        // Started last, so the first emitted value fills controls whose listeners already exist.
        startObserver()
    }
}
