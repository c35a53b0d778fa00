/*
 * Drives the font-styling panel for the watermark being edited. It reads the WaterMark held in the
 * activity-scoped EditShareViewModel, mirrors its italic, bold, underline, paint style, stroke
 * width and address-icon flags into the bound views, and writes each user change straight back
 * into that same object. Most handlers then call shareViewModel.update() so observers of the view
 * model see the change. onViewCreated sets the initial view state and wires every handler; the
 * handlers use binding, which is valid only between onCreateView and onDestroyView. Font choice is
 * handed to a FontsFragment on the parent fragment manager, and stroke color to a color dialog.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Paint.Style.FILL
import android.graphics.Paint.Style.FILL_AND_STROKE
import android.graphics.Paint.Style.STROKE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.fragment.options.FontsFragment
import databinding.FontOptionsFragmentBinding
import viewmodel.EditShareViewModel

class FontOptionsFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance() = FontOptionsFragment().apply {
            arguments = Bundle()
        }

        const val TAG = "FontOptionsFragment"
    }

    /**
     * Scoped to the host activity, so this fragment shares one EditShareViewModel instance, and
     * the same WaterMark, with the activity's other fragments.
     */
    val shareViewModel: EditShareViewModel by activityViewModels()
    /**
     * Read once on first access and then cached. It throws if waterMark holds null at that moment,
     * and a later replacement of waterMark's value is not seen here.
     */
    private val wm: WaterMark by lazy {
        shareViewModel.waterMark.value!!
    }
    private var _binding: FontOptionsFragmentBinding? = null
    /**
     * Non-null accessor for _binding; it throws if used before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        _binding = FontOptionsFragmentBinding.inflate(inflater, container, false)


        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 斜体
        binding.ivWmFontItalic.setOnClickListener(::onItalicBorderClick)
        if (wm.italic) binding.ivWmFontItalic.setBackgroundResource(R.drawable.iv_border)

        // 描边填充
        binding.cvFontStroke.visibility =
            if (wm.paintStyle == STROKE || wm.paintStyle == FILL_AND_STROKE) View.VISIBLE
            else View.GONE

        // The checked state is set before any listener is attached, so restoring it writes no
        // paint style back into the watermark.
        binding.sbFontStrokeFill.isChecked = wm.paintStyle == FILL_AND_STROKE
        binding.sbFontStrokeFill.setOnCheckedChangeListener(::onStrokeSwitchChecked)

        // 加粗
        binding.ivWmFontBold.setOnClickListener(::onBoldBorderClick)
        if (wm.bold) binding.ivWmFontBold.setBackgroundResource(R.drawable.iv_border)

        // 字体设置
        binding.ivWmEditTextFont.setOnClickListener(::onFontsClick)

        // 地址水印才需要
        if (wm is AddressWaterMark) {
            binding.tvWmAddressIconTitle.visibility = View.VISIBLE
            binding.sbWmAddressIcon.visibility = View.VISIBLE
        } else {
            binding.tvWmAddressIconTitle.visibility = View.GONE
            binding.sbWmAddressIcon.visibility = View.GONE
        }

        // The switch reflects the photo's flag and gets its listener afterwards, so this initial
        // value triggers no write.
        binding.sbWmAddressIcon.isChecked = shareViewModel.photo.value!!.showAddressIcon
        binding.sbWmAddressIcon.setOnCheckedChangeListener(::onAddressIconChecked)

        // 下划线
        if (wm.underline)
            binding.ivWmFontUnderline.setBackgroundResource(R.drawable.iv_border)
        else
            binding.ivWmFontUnderline.background = null

        binding.ivWmFontUnderline.setOnClickListener(::onUnderlineBorderClick)

        // 描边
        if (wm.paintStyle == FILL)
            binding.ivWmFontStroke.background = null
        else
            binding.ivWmFontStroke.setBackgroundResource(R.drawable.iv_border)

        binding.sbFontStrokeFill.setOnCheckedChangeListener(::onStrokeFillChecked)

        // 描边颜色
        binding.ivFontStrokeColor.setOnClickListener(::onStrokeColorClick)

        binding.sbFontStrokeFill.isChecked = wm.paintStyle == FILL_AND_STROKE
        binding.ivWmFontStroke.setOnClickListener(::onStrokeToggleClick)

        // 描边宽度
        binding.sbFontStrokeWidth.max = 49
        // The label shows the stored width truncated to whole pixels, so 3.7f reads "3" followed
        // by the localized pixel word.
        binding.tvFontStrokeWidthTips.text = "${wm.strokeWidth.toInt()} ${
            requireContext().getString(R.string.word_pixel)
        }"
        // This is set before the listener is attached, so the initial position triggers no write
        // and no update().
        binding.sbFontStrokeWidth.progress = wm.strokeWidth.toInt()

        binding.sbFontStrokeWidth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // fromUser is not checked, so any progress change stores a width. For example,
                // progress 4 stores strokeWidth 5f and shows 5 pixels.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    binding.tvFontStrokeWidthTips.text =
                        "${seekBar!!.progress + 1} ${requireContext().getString(R.string.word_pixel)}"

                    wm.strokeWidth = (seekBar.progress + 1).toFloat()

                    shareViewModel.update()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
    }

    /**
     * Each click flips bold, shows the active state with the iv_border background, and pushes the
     * change through update(). The italic and underline handlers follow the same pattern.
     */
    private fun onBoldBorderClick(view: View) {
        wm.bold = !wm.bold

        if (wm.bold) {
            binding.ivWmFontBold.setBackgroundResource(R.drawable.iv_border)
        } else {
            binding.ivWmFontBold.background = null
        }

        shareViewModel.update()
    }

    private fun onItalicBorderClick(view: View) {
        wm.italic = !wm.italic

        if (wm.italic) {
            binding.ivWmFontItalic.setBackgroundResource(R.drawable.iv_border)
        } else {
            binding.ivWmFontItalic.background = null
        }

        shareViewModel.update()
    }

    private fun onStrokeToggleClick(view: View) {

        // FILL becomes plain STROKE and the stroke card is shown. Any stroked style (STROKE or
        // FILL_AND_STROKE) falls back to FILL and the card is hidden.
        if (wm.paintStyle == FILL) {
            wm.updatePaintStyle(Paint.Style.STROKE)
            binding.sbFontStrokeFill.isChecked = false
            binding.ivWmFontStroke.setBackgroundResource(R.drawable.iv_border)
            binding.cvFontStroke.visibility = View.VISIBLE
        } else {
            // Unchecking first may fire onStrokeFillChecked, which sets STROKE. Setting FILL
            // afterwards makes FILL the final style.
            binding.sbFontStrokeFill.isChecked = false
            wm.updatePaintStyle(FILL)
            binding.ivWmFontStroke.background = null
            binding.cvFontStroke.visibility = View.GONE
        }

        shareViewModel.update()
    }

    private fun onUnderlineBorderClick(view: View) {

        wm.underline = !wm.underline
        if (wm.underline) {
            binding.ivWmFontUnderline.setBackgroundResource(R.drawable.iv_border)
        } else {
            binding.ivWmFontUnderline.background = null
        }

        shareViewModel.update()
    }

    /**
     * Reuses a FontsFragment already registered under the "FontsFragment" tag and shows it only
     * when it is not yet added, so repeated taps do not stack copies.
     */
    private fun onFontsClick(view: View) {
        val manager = parentFragmentManager
        try {
            val oldFragment = manager.findFragmentByTag("FontsFragment")

            val fontsFragment = if (oldFragment is FontsFragment)
                oldFragment
            else
                FontsFragment().apply { arguments = Bundle() }

            if (fontsFragment.isAdded.not())
                fontsFragment.show(manager, "FontsFragment")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * The value is written to both the watermark and the current photo, keeping the two in step.
     */
    private fun onAddressIconChecked(buttonView: CompoundButton, isChecked: Boolean) {
        (wm as AddressWaterMark).showAddressIcon = isChecked

        shareViewModel.photo.value!!.showAddressIcon = isChecked

        shareViewModel.update()
    }

    /**
     * Checked adds fill to the stroke (FILL_AND_STROKE) and unchecked leaves stroke only. No
     * update() is called here.
     */
    private fun onStrokeSwitchChecked(buttonView: CompoundButton, isChecked: Boolean) {
        wm.updatePaintStyle(
            if (isChecked)
                FILL_AND_STROKE
            else
                Paint.Style.STROKE
        )
    }

    /**
     * Same mapping as onStrokeSwitchChecked, followed by update().
     */
    private fun onStrokeFillChecked(buttonView: CompoundButton, isChecked: Boolean) {
        wm.updatePaintStyle(
            if (isChecked)
                FILL_AND_STROKE
            else
                Paint.Style.STROKE
        )

        shareViewModel.update()
    }

    private fun onStrokeColorClick(view: View) {

        setStrokeColor()
    }

    /**
     * Builds the color dialog with the MaterialAlertDialog style. colorListener is tied to the
     * positive button, cancel only dismisses, and wm.strokeColor is passed to setInitialColor.
     */
    private fun setStrokeColor() {
        val builder = p6.e_2(requireContext(), R.style.MaterialAlertDialog)

        builder.f(R.string.color_select_title)

        val colorListener = object : s6.a_2 {
            override fun b(swatch: p6.a_2?, fromUser: Boolean) {

                // A null swatch leaves the stroke color unchanged.
                if (swatch == null)
                    return

                val color = swatch.a

                wm.strokeColor = color

                shareViewModel.update()
            }
        }
        builder.setPositiveButton(R.string.tips_ok, p6.d_2(builder, colorListener))
        builder.setNegativeButton(R.string.tips_cancel) { dialog, _ ->
            dialog.dismiss()
        }
        builder.e = false
        builder.f = true
        builder.e(16)
        builder.d_4.setInitialColor(wm.strokeColor)

        builder.d()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here. binding then throws
        // until onCreateView runs again.
        _binding = null
    }

}
