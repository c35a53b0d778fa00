/*
 * Builds the text style panel for the watermark that the shared MainViewModel holds. Each control
 * starts from the mark's current value, writes its change straight into that WaterMark object, and
 * then calls viewModel.resetSaveStatus(). Bold, italic, underline and stroke show their on state
 * with the iv_border background and clear it with 0. The stroke card, stroke colour and width
 * controls show only while the style includes a stroke. The address icon switch appears only for
 * an AddressWaterMark.
 */
package app.history

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import binding.FontOptionsBinding
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import app.history.viewmodel.MainViewModel

class FontOptionsFragment : Fragment() {

    var binding: FontOptionsBinding? = null
    val viewModel: MainViewModel by activityViewModels()
    /**
     * Read once, on first use in onViewCreated. The view model must already hold a watermark then.
     * A later replacement of viewModel.watermark is not seen by this fragment instance.
     */
    val watermark: WaterMark by lazy {
        viewModel.watermark.value!!
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FontOptionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.ivWmFontItalic.setBackgroundResource(if (watermark.italic) R.drawable.iv_border else 0)
        binding!!.ivWmFontItalic.setOnClickListener {
            watermark.italic = !watermark.italic;
            it.setBackgroundResource(if (watermark.italic) R.drawable.iv_border else 0)
            viewModel.resetSaveStatus()
        }
        // Only STROKE and FILL_AND_STROKE show the stroke options. FILL hides them.
        binding!!.cvFontStroke.visibility =
            if (watermark.style == Paint.Style.STROKE || watermark.style == Paint.Style.FILL_AND_STROKE) View.VISIBLE
            else View.GONE
        binding!!.sbFontStrokeFill.isChecked = watermark.style == Paint.Style.FILL_AND_STROKE
        // Checked keeps the fill under the outline (FILL_AND_STROKE). Unchecked draws the outline
        // only (STROKE).
        binding!!.sbFontStrokeFill.setOnCheckedChangeListener { _, checked ->
            watermark.style = if (checked) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
            viewModel.resetSaveStatus()
        }
        binding!!.ivWmFontBold.setBackgroundResource(if (watermark.bold) R.drawable.iv_border else 0)
        binding!!.ivWmFontBold.setOnClickListener {
            watermark.bold = !watermark.bold;
            it.setBackgroundResource(if (watermark.bold) R.drawable.iv_border else 0)
            viewModel.resetSaveStatus()
        }
        // Opens the font list sheet (FontsFragment) beside this panel.
        binding!!.ivWmEditTextFont.setOnClickListener(ToolbarClickListener(this, 0))

        // Only address marks get the icon title and switch. Other marks hide both.
        if (watermark is AddressWaterMark) {
            binding!!.tvWmAddressIconTitle.visibility = View.VISIBLE
            binding!!.sbWmAddressIcon.visibility = View.VISIBLE
        } else {
            binding!!.tvWmAddressIconTitle.visibility = View.GONE
            binding!!.sbWmAddressIcon.visibility = View.GONE
        }
        // The selected photo must be non-null and a WMPhoto. The switch starts from the photo's
        // flag; kind 0 writes both the mark's showIcon and the photo's flag.
        binding!!.sbWmAddressIcon.isChecked =
            (viewModel.selectedPhoto.value!! as WMPhoto).showAddressIcon
        binding!!.sbWmAddressIcon.setOnCheckedChangeListener(SwitchCheckListener(this, 0))


        binding!!.ivWmFontUnderline.setBackgroundResource(if (watermark.underline) R.drawable.iv_border else 0)
        binding!!.ivWmFontUnderline.setOnClickListener {
            watermark.underline = !watermark.underline
            it.setBackgroundResource(if (watermark.underline) R.drawable.iv_border else 0)
            this.viewModel.resetSaveStatus()
        }
        binding!!.ivWmFontStroke.setBackgroundResource(if (watermark.style == Paint.Style.FILL) 0 else R.drawable.iv_border)
        binding!!.sbFontStrokeFill.setOnCheckedChangeListener { _, isChecked ->
            this.watermark.style =
                if (isChecked) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
            this.viewModel.resetSaveStatus()
        }
        // Opens the colour picker dialog for the stroke colour.
        binding!!.ivFontStrokeColor.setOnClickListener(ToolbarClickListener(this, 2))
        binding!!.sbFontStrokeFill.isChecked = watermark.style == Paint.Style.FILL_AND_STROKE

        // Trace: from FILL, a checked fill switch gives FILL_AND_STROKE and an unchecked one gives
        // STROKE. Any stroked style returns to FILL. The border and the stroke card follow the new
        // style.
        binding!!.ivWmFontStroke.setOnClickListener {
            // Toggles between plain fill and an outlined text
            watermark.style = if (watermark.style == Paint.Style.FILL) {
                if (binding!!.sbFontStrokeFill.isChecked) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
            } else Paint.Style.FILL
            it.setBackgroundResource(if (watermark.style == Paint.Style.FILL) 0 else R.drawable.iv_border)
            binding!!.cvFontStroke.visibility =
                if (watermark.style == Paint.Style.FILL) View.GONE else View.VISIBLE
            this.viewModel.resetSaveStatus()
        }

        // Progress 0 to 49 maps to a stroke width of 1 to 50 px in the listener below.
        val seekBar = binding!!.sbFontStrokeWidth
        seekBar.setMax(49)
        binding!!.tvFontStrokeWidthTips.setText(
            watermark.strokeWidth.toInt().toString() + " " + requireContext().getString(
                R.string.word_pixel
            )
        )
        // The initial progress is set before the listener is attached, so it writes nothing back
        // to the mark.
        seekBar.setProgress(watermark.strokeWidth.toInt())
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding!!.tvFontStrokeWidthTips.setText(
                    (seekBar!!.getProgress() + 1).toString() + " " + this@FontOptionsFragment.requireContext()
                        .getString(R.string.word_pixel)
                )
                // fromUser is not checked, so any progress change, including a programmatic one,
                // rewrites the width. For example, progress 9 stores 10f.
                watermark.strokeWidth = (seekBar.getProgress() + 1).toFloat()
                viewModel.resetSaveStatus()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Do nothing
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view is not held. Any binding!! access after this point throws
        // until onCreateView runs again.
        binding = null
    }


    companion object {
        @JvmField
        val INITIAL_MODE = 0

    }
}
