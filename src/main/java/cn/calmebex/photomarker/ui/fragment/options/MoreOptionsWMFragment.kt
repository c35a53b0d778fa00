/*
 * Bottom sheet that edits one WaterMark, taken by index from a ShareViewModel held in the host
 * activity's store. onCreate resolves wm from the WM_INDEX argument, onCreateView inflates the
 * layout, and onViewCreated runs initView. initView first copies each wm property into its control
 * and only then attaches a listener. The listeners, whether inner objects here or the listener
 * classes handed this fragment, change wm in place and then call shareViewModel.refresh().
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.createViewModelLazy

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kyleduo.switchbutton.SwitchButton

import h.g.a.f
import h.g.a.n.a

import app.common.core.model.WaterMark
import app.common.core.viewmodel.ShareViewModel

import kotlin.math.max
import kotlin.math.min

class MoreOptionsWMFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity through ViewModelStoreProvider and ViewModelFactoryProvider, so other
     * fragments of the same activity get the same instance. Being lazy, it is first touched in
     * onCreate, after the fragment is attached.
     */
    val shareViewModel: ShareViewModel by createViewModelLazy(
        ShareViewModel::class,
        storeProducer = ViewModelStoreProvider(this),
        factoryProducer = ViewModelFactoryProvider(this)
    )
    /**
     * Stays -1 when no arguments were passed.
     */
    private var wmIndex: Int = -1
    /**
     * Null until onCreate finds arguments. Every wm!! below assumes the fragment came from
     * newInstance; otherwise the first of them throws.
     */
    var wm: WaterMark? = null

    companion object {
        private const val TAG = "MoreOptionsWMFragment"

        /**
         * This is the only path that sets WM_INDEX. A fragment built with the bare constructor has
         * no arguments and leaves wm null.
         */
        @JvmStatic
        fun newInstance(index: Int): MoreOptionsWMFragment {
            val args = Bundle()
            args.putInt("WM_INDEX", index)
            return MoreOptionsWMFragment().apply {
                arguments = args
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the inflated view, so it runs here rather than in onCreate.
        initView()
    }

    private fun initView() {
        // photo name
        val tvPhotoTitle: TextView = requireView().findViewById(R.id.tv_more_option_photo_title)
        // The cast to WMPhoto throws if photo.value is null or of another type.
        tvPhotoTitle.text = (shareViewModel.photo.value as WMPhoto).name

        // wm alpha seek bar
        val alphaSeekBar: AppCompatSeekBar = requireView().findViewById(R.id.ass_more_alpha)
        // max must be set before progress because SeekBar clamps progress to its current max,
        // which defaults to 100. Without it, alpha 0 would show as 100 instead of 255.
        alphaSeekBar.max = 255
        // The bar is inverted: alpha 255 gives progress 0, and alpha 55 gives progress 200, which
        // the label then shows as 200*100/255 = 78.
        val alphaProgress = alphaSeekBar.max - wm!!.alpha
        alphaSeekBar.progress = alphaProgress

        val tvAlphaDisplay: TextView = requireView().findViewById(R.id.tv_more_option_alpha_tips)
        val percentage = (alphaProgress * 100 / 255F).toInt()
        tvAlphaDisplay.text = percentage.toString()

        // The listener is attached after progress is set, so the initial value neither writes back
        // into wm nor triggers a refresh. Each stateful control below keeps the same order.
        alphaSeekBar.setOnSeekBarChangeListener(AlphaSeekBarListener(alphaSeekBar, this))

        // text color auto detect switch
        val sbTextAutoColor: SwitchButton = requireView().findViewById(R.id.sb_wm_more_text_auto_color)
        sbTextAutoColor.isChecked = wm!!.autoTextColor
        // Auto text color hides the custom color swatch and switches the title.
        // CheckedToggleListener kind 0 repeats this logic on every toggle, so both must change
        // together.
        if (wm!!.autoTextColor) {
            val tvWMTextColorTitle: TextView = requireView().findViewById(R.id.tv_wm_more_text_color_title)
            tvWMTextColorTitle.text = getString(R.string.setting_default_wm_text_color)
            val ivWMTextColor: ImageView = requireView().findViewById(R.id.iv_wm_more_text_color)
            ivWMTextColor.visibility = View.GONE
        } else {
            val tvWMTextColorTitle: TextView = requireView().findViewById(R.id.tv_wm_more_text_color_title)
            tvWMTextColorTitle.text = getString(R.string.setting_default_wm_text_color_custom)
            val ivWMTextColor: ImageView = requireView().findViewById(R.id.iv_wm_more_text_color)
            ivWMTextColor.visibility = View.VISIBLE
        }
        sbTextAutoColor.setOnCheckedChangeListener(CheckedToggleListener(0, this))

        // italic and bold style
        if (wm!!.italic) {
            // A border background marks an active style. StyleClickListener kinds 0 and 1 apply
            // the same rule on each click.
            val ivItalic: ImageView = requireView().findViewById(R.id.iv_option_font_italic)
            ivItalic.setBackgroundResource(R.drawable.iv_border)
        } else {
            val ivItalic: ImageView = requireView().findViewById(R.id.iv_option_font_italic)
            ivItalic.background = null
        }
        val ivItalic: ImageView = requireView().findViewById(R.id.iv_option_font_italic)
        ivItalic.setOnClickListener(StyleClickListener(0, this))


        if (wm!!.bold) {
            val ivBold: ImageView = requireView().findViewById(R.id.iv_option_font_bold)
            ivBold.setBackgroundResource(R.drawable.iv_border)
        } else {
            val ivBold: ImageView = requireView().findViewById(R.id.iv_option_font_bold)
            ivBold.background = null
        }
        val ivBold: ImageView = requireView().findViewById(R.id.iv_option_font_bold)
        ivBold.setOnClickListener(StyleClickListener(1, this))

        // angle
        val angleSeekBar: AppCompatSeekBar = requireView().findViewById(R.id.ass_more_angle)
        angleSeekBar.max = 360  // 0-360 degree
        // toInt truncates a fractional angle, so 45.7 shows as 45. The float in wm stays unchanged
        // until the bar moves.
        angleSeekBar.progress = wm!!.angle.toInt()
        val tvAngleDisplay: TextView = requireView().findViewById(R.id.tv_more_option_angle_tips)
        tvAngleDisplay.text = angleSeekBar.progress.toString()

        angleSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so this fires for programmatic changes as well as drags. Each
            // step calls rotate and refreshes.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val tvDisplay: TextView = requireView().findViewById(R.id.tv_more_option_angle_tips)
                tvDisplay.text = progress.toString()
                wm!!.rotate(progress)
                shareViewModel.refresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        // text color
        val ivTextColor: ImageView = requireView().findViewById(R.id.iv_wm_more_text_color)
        // Kind 2 opens setWaterMarkColor. The swatch is visible only while auto text color is off.
        ivTextColor.setOnClickListener(StyleClickListener(2, this))

        // background
        if (wm!!.backgroundColor == Color.WHITE) {
            // Color.WHITE means no background, the same value CheckedToggleListener kind 1 writes
            // when the switch is turned off.
            val sbBackground: SwitchButton = requireView().findViewById(R.id.sb_wm_more_background_color)
            sbBackground.isChecked = false
            val ivBackground: ImageView = requireView().findViewById(R.id.iv_wm_more_background_color)
            ivBackground.visibility = View.GONE
        } else {
            val sbBackground: SwitchButton = requireView().findViewById(R.id.sb_wm_more_background_color)
            sbBackground.isChecked = true
            val ivBackground: ImageView = requireView().findViewById(R.id.iv_wm_more_background_color)
            ivBackground.visibility = View.VISIBLE
        }
        val ivBackground: ImageView = requireView().findViewById(R.id.iv_wm_more_background_color)
        ivBackground.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // color picker dialog for the background color
                val dlg = f(context, R.style.MaterialAlertDialog)
                // The OK handler stores envelope.a in wm.backgroundColor and refreshes; cancel
                // only dismisses, through ColorDialogDismissListener.
                dlg.h(R.string.background_color_title)
                dlg.g(R.string.tips_ok, a { envelope, _ ->
                    wm!!.backgroundColor = envelope!!.a
                    shareViewModel.refresh()
                })
                dlg.f(R.string.tips_cancel, ColorDialogDismissListener)
                dlg.e = false
                dlg.f = true
                dlg.e(20)
                dlg.d.setInitialColor(wm!!.backgroundColor)
                dlg.d()
            }
        })
        val sbBackground: SwitchButton = requireView().findViewById(R.id.sb_wm_more_background_color)
        // Toggling this switch does not open the color dialog; only a click on the swatch does.
        sbBackground.setOnCheckedChangeListener(CheckedToggleListener(1, this))

        // single and tile
        if (wm!!.style == 1) {
            // Style 1 is tile and any other value is single. The tile options group is shown only
            // for tile.
            val rbStyleTile: RadioButton = requireView().findViewById(R.id.rb_wm_more_style_tile)
            rbStyleTile.isChecked = true
            val groupOptionsTile: Group = requireView().findViewById(R.id.group_options_tile)
            groupOptionsTile.visibility = View.VISIBLE
        } else {
            val rbStyleSingle: RadioButton = requireView().findViewById(R.id.rb_wm_more_style_single)
            rbStyleSingle.isChecked = true
            val groupOptionsTile: Group = requireView().findViewById(R.id.group_options_tile)
            groupOptionsTile.visibility = View.GONE
        }

        // tile distance
        val sbTileDistanceX: AppCompatSeekBar = requireView().findViewById(R.id.ass_wm_more_tile_distance_x)
        // max is set before progress for the same clamping reason. A tileDistanceX of 700 would
        // show 500 on the bar and label, while wm keeps 700 until the bar is moved.
        sbTileDistanceX.max = 500
        sbTileDistanceX.progress = wm!!.tileDistanceX
        val tvTileDistanceXTips: TextView = requireView().findViewById(R.id.tv_wm_more_tile_distance_x_tips)
        tvTileDistanceXTips.text = sbTileDistanceX.progress.toString()
        sbTileDistanceX.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val tvDisplay: TextView = requireView().findViewById(R.id.tv_wm_more_tile_distance_x_tips)
                tvDisplay.text = progress.toString()
                // The clamp repeats the bar's 0–500 range, so this listener never writes a value
                // outside it.
                wm!!.tileDistanceX = max(0, min(progress, 500))
                shareViewModel.refresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        val sbTileDistanceY: AppCompatSeekBar = requireView().findViewById(R.id.ass_wm_more_tile_distance_y)
        // Same range, order and clamping as the X bar.
        sbTileDistanceY.max = 500
        sbTileDistanceY.progress = wm!!.tileDistanceY
        val tvTileDistanceYTips: TextView = requireView().findViewById(R.id.tv_wm_more_tile_distance_y_tips)
        tvTileDistanceYTips.text = sbTileDistanceY.progress.toString()
        sbTileDistanceY.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val tvDisplay: TextView = requireView().findViewById(R.id.tv_wm_more_tile_distance_y_tips)
                tvDisplay.text = progress.toString()
                wm!!.tileDistanceY = max(0, min(progress, 500))
                shareViewModel.refresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        // radio group
        val rgStyle: RadioGroup = requireView().findViewById(R.id.rg_wm_more_style)
        rgStyle.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // changeStyle gets 0 for single and 1 for tile, matching the style test above.
                when (checkedId) {
                    R.id.rb_wm_more_style_single -> {
                        val groupOptionsTile: Group = requireView().findViewById(R.id.group_options_tile)
                        groupOptionsTile.visibility = View.GONE
                        wm!!.changeStyle(0)
                    }
                    R.id.rb_wm_more_style_tile -> {
                        val groupOptionsTile: Group = requireView().findViewById(R.id.group_options_tile)
                        groupOptionsTile.visibility = View.VISIBLE
                        wm!!.changeStyle(1)
                    }
                    else -> {
                        // Any other id, such as -1 when the group is cleared, returns before
                        // refresh and leaves wm unchanged.
                        return
                    }
                }

                shareViewModel.refresh()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when arguments exist but the key is missing.
            wmIndex = it.getInt("WM_INDEX")
            // Resolved before the view exists, so initView can read wm at once.
            wm = shareViewModel.getWaterMark(wmIndex)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more_options_wm, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens the text color dialog for the given watermark, which StyleClickListener passes as wm.
     * The OK handler writes envelope.a into textColor and refreshes only when an envelope arrives;
     * a null one leaves both the color and the view model untouched. Cancel dismisses through
     * WatermarkColorDismissListener.
     */
    fun setWaterMarkColor(waterMark: WaterMark) {
        // color picker dialog for the text color
        val dlg = f(context, R.style.MaterialAlertDialog)
        dlg.h(R.string.color_select_title)
        dlg.g(R.string.tips_ok, a { envelope, _ ->
            if (envelope != null) {
                waterMark.textColor = envelope.a
                shareViewModel.refresh()
            }
        })
        dlg.f(R.string.tips_cancel, WatermarkColorDismissListener)
        dlg.e = false
        dlg.f = true
        dlg.e(20)
        dlg.d.setInitialColor(waterMark.textColor)
        dlg.d()
    }
}
