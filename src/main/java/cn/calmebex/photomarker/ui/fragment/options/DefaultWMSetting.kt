package cn.calmebex.photomarker.ui.fragment.options

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.cardview.widget.CardView
import androidx.navigation.fragment.NavHostFragment

import app.bitmap.AppOptions
import app.ui.option.TextColorCheckedListener
import app.ui.option.WMOptionCheckedListener
import app.ui.option.WMOptionClickListener
import app.ui.option.WMOptionPickListener
import app.view.binding.DefaultWMSettingBinding

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.DateWatermark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark

import base.BaseFragment

class DefaultWMSetting : BaseFragment() {

    /** -1 address watermark, -2 date watermark, otherwise text watermark */
    var wmType = 0

    lateinit var cvAddressContent: CardView
    lateinit var ckCountry: AppCompatCheckBox
    lateinit var ckAdmin: AppCompatCheckBox
    lateinit var ckLocal: AppCompatCheckBox
    lateinit var ckRoad: AppCompatCheckBox
    lateinit var ckFeature: AppCompatCheckBox

    var _binding: DefaultWMSettingBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    val binding get() = _binding!!

    var waterMark: WaterMark = WaterMark()

    /**
     * Created lazily, on first access, so fragments of other types do not build one unless
     * setupViews or a listener reads it.
     */
    val addressWaterMark: AddressWaterMark by lazy {
        AddressWaterMark()
    }

    val dateWaterMark: DateWatermark by lazy {
        DateWatermark()
    }

    /**
     * A fresh instance; the address icon switch starts from whatever showAddressIcon this instance
     * holds.
     */
    val wmPhoto = WMPhoto()

    var title = "Default Watermark options"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DefaultWMSettingBinding.inflate(inflater, container, false)


        return binding.root
    }

    override fun initView(view: View) {

        cvAddressContent = view.findViewById(R.id.cv_default_address_wm_content)

        ckCountry = view.findViewById(R.id.address_wm_item_country)
        ckAdmin = view.findViewById(R.id.address_wm_admin)
        ckLocal = view.findViewById(R.id.address_wm_local)
        ckFeature = view.findViewById(R.id.address_wm_feature)
        ckRoad = view.findViewById(R.id.address_wm_road)

        // The address part picker is shown only for address watermarks with locationType 0;
        // otherwise the card is hidden with INVISIBLE, which still takes its layout space.
        if (wmType == -1) { // address
            if (AppOptions.locationType == 0) {
                cvAddressContent.visibility = View.VISIBLE
                ckCountry.isChecked = addressWaterMark.showCountry
                ckAdmin.isChecked = addressWaterMark.showAdmin
                ckLocal.isChecked = addressWaterMark.showLocal
                ckFeature.isChecked = addressWaterMark.showFeature
                ckRoad.isChecked = addressWaterMark.showRoad
            } else {
                cvAddressContent.visibility = View.INVISIBLE
            }

        } else {
            cvAddressContent.visibility = View.INVISIBLE
        }

        // The same int argument is given to both listener classes (1 and 2 appear under each), so
        // the type of listener and its number together pick the option.
        ckCountry.setOnCheckedChangeListener(
            WMOptionCheckedListener(
                this,
                1
            )
        )
        ckAdmin.setOnCheckedChangeListener(
            TextColorCheckedListener(
                this,
                1
            )
        )
        ckLocal.setOnCheckedChangeListener(
            WMOptionCheckedListener(
                this,
                2
            )
        )
        ckFeature.setOnCheckedChangeListener(
            TextColorCheckedListener(
                this,
                2
            )
        )
        ckRoad.setOnCheckedChangeListener(
            WMOptionCheckedListener(
                this,
                3
            )
        )

        binding.tvDefaultWmTitle.text = "$title ${getString(R.string.setting_wm_default)}"

        // Toolbar back button
        binding.ivDefaultWmSettingToolbarBack.setOnClickListener(WMOptionClickListener(this, 0))
        // Select automatic text color
        binding.sbWmOptionTextAutoColor.setOnCheckedChangeListener(
            TextColorCheckedListener(
                this,
                0
            )
        )


        // Address watermarks show the icon switch and a start-from-right X title and hide the max
        // width controls; other types do the opposite. Each branch sets every view so the result
        // does not depend on the XML defaults.
        if (wmType == -1) {
            binding.tvWmOptionAddressIconTitle.visibility = View.VISIBLE
            binding.sbWmOptionAddressIcon.visibility = View.VISIBLE
            binding.tvDefaultWmPositionTitle.text =
                getText(R.string.setting_default_wm_address_position)
            binding.tvWmPositionXTitle.text = getString(R.string.wm_position_start_right)
            binding.tvOptionWmMaxWidthTitle.visibility = View.GONE
            binding.tvOptionWmMaxWidthTips.visibility = View.GONE
            binding.sbOptionWmMaxWidth.visibility = View.GONE
        } else {
            binding.tvWmOptionAddressIconTitle.visibility = View.GONE
            binding.sbWmOptionAddressIcon.visibility = View.GONE
            binding.tvDefaultWmPositionTitle.text = getText(R.string.setting_default_wm_position)
            binding.tvWmPositionXTitle.text = getString(R.string.wm_position_start_x)
            binding.tvOptionWmMaxWidthTitle.visibility = View.VISIBLE
            binding.tvOptionWmMaxWidthTips.visibility = View.VISIBLE
            binding.sbOptionWmMaxWidth.visibility = View.VISIBLE
        }


        // The bar covers sizes 10..200, stored as an offset of 10 because progress starts at 0;
        // size 24 is progress 14.
        binding.wmDefaultTextSizeBar.max = 200 - 10
        binding.wmDefaultTextSizeBar.progress =
            if (wmType == -2) {
                // A stored text size below 10 gives a negative progress, which the seek bar limits
                // to its minimum, so the label then shows 10.
                dateWaterMark.textSize.toInt() - 10
            } else {
                if (wmType == -1) addressWaterMark.textSize.toInt() - 10 else waterMark.textSize.toInt() - 10
            }
        binding.tvWmDefaultTextSize.text = "${binding.wmDefaultTextSizeBar.progress + 10}"
        binding.wmDefaultTextSizeBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvWmDefaultTextSize.text = "${progress + 10}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The size is saved only when the drag ends; onProgressChanged only updates the
                // label, so dragging does not write preferences on each step.
                val size = (seekBar!!.progress + 10).toFloat()
                if (wmType == -1) {
                    addressWaterMark.textSize = size
                    addressWaterMark.saveTextSize(size)
                } else if (wmType == -2) {
                    dateWaterMark.textSize = size
                    dateWaterMark.saveTextSize(size)
                } else {
                    waterMark.textSize = size
                    waterMark.saveTextSize(size)
                }

            }
        })


        // Font color selection
        binding.ivDefaultWmTextColor.setOnClickListener(WMOptionClickListener(this, 1))
        // Watermark background color selection
        binding.ivDefaultWmBackgroundColor.setOnClickListener(
            WMOptionPickListener(
                this,
                0
            )
        )
        // Watermark transparency setting
        val alphaBar = binding.wmDefaultTextAlphaBar
        alphaBar.max = 255
        val max: Int
        val currentAlpha: Int
        if (wmType == -2) {
            max = alphaBar.max
            currentAlpha = this.dateWaterMark.alpha
        } else {
            max = alphaBar.max
            currentAlpha = if (wmType == -1) this.addressWaterMark.alpha else this.waterMark.alpha
        }
        // The bar shows transparency, not opacity, so progress is the inverse of alpha: alpha 255
        // gives progress 0 (0%), alpha 64 gives progress 191, shown as 74%.
        val alphaProgress = max - currentAlpha
        alphaBar.progress = alphaProgress
        val transparency =
            (alphaProgress * 100.0f / 255.0f).toInt()
        binding.tvWmDefaultAlphaTips.text = "${transparency}%"
        alphaBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val trans = (progress * 100.0f / 255.0f).toInt()
                binding.tvWmDefaultAlphaTips.text = "$trans%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Converts back from transparency to alpha; progress 191 saves alpha 64, keeping
                // the round trip with the initial value above.
                val alpha = alphaBar.max - seekBar!!.progress

                if (wmType == -1) {
                    addressWaterMark.alpha = alpha
                    addressWaterMark.saveAlpha(alpha)
                } else if (wmType == -2) {
                    dateWaterMark.alpha = alpha
                    dateWaterMark.saveAlpha(alpha)
                } else {
                    waterMark.alpha = alpha
                    waterMark.saveAlpha(alpha)
                }
            }
        })

        // Select address icon settings
        binding.sbWmOptionAddressIcon.isChecked = wmPhoto.showAddressIcon
        binding.ivAddressIconArrow.visibility =
            if (wmPhoto.showAddressIcon) View.VISIBLE else View.GONE
        binding.sbWmOptionAddressIcon.setOnCheckedChangeListener(
            WMOptionCheckedListener(
                this,
                0
            )
        )
        // Select address icon
        binding.ivAddressIconArrow.setOnClickListener(
            WMOptionPickListener(
                this,
                1
            )
        )

        // Watermark max width ratio setting
        binding.sbOptionWmMaxWidth.max = 97
        val ratio =
            if (wmType == -2) this.dateWaterMark.maxWidthRatio else if (wmType == -1) this.addressWaterMark.maxWidthRatio else this.waterMark.maxWidthRatio
        // Ratio 0.01..0.98 maps to progress 0..97 with an offset of 1, so a width under 1% cannot
        // be chosen; ratio 0.5 gives progress 49, shown as 50%.
        binding.sbOptionWmMaxWidth.progress = (ratio * 100).toInt() - 1
        binding.tvOptionWmMaxWidthTips.text = "${binding.sbOptionWmMaxWidth.progress + 1}%"

        binding.sbOptionWmMaxWidth.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvOptionWmMaxWidthTips.text = "${progress + 1}%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Progress 49 becomes 50.0, stored as the ratio 0.5.
                val currentRatio = (seekBar!!.progress + 1).toFloat()


                if (wmType == -2) {
                    this@DefaultWMSetting.dateWaterMark.maxWidthRatio = currentRatio / 100
                    this@DefaultWMSetting.dateWaterMark.saveMaxWidthRatio(currentRatio / 100)
                } else if (wmType == -1) {
                    this@DefaultWMSetting.addressWaterMark.maxWidthRatio = currentRatio / 100
                    this@DefaultWMSetting.addressWaterMark.saveMaxWidthRatio(currentRatio / 100)
                } else {
                    this@DefaultWMSetting.waterMark.maxWidthRatio = currentRatio / 100
                    this@DefaultWMSetting.waterMark.saveMaxWidthRatio(currentRatio / 100)

                }

                Toast.makeText(
                    this@DefaultWMSetting.requireContext(),
                    R.string.setting_is_ok,
                    Toast.LENGTH_SHORT
                ).show()

            }

        })

        // start show text space setting
        binding.wmDefaultTextPaddingBar.max = 199
        // Padding 1..200 px is held as progress 0..199, so padding never reaches 0 from this bar.
        binding.wmDefaultTextPaddingBar.progress =
            if (wmType == -2) {
                dateWaterMark.padding - 1
            } else if (wmType == -1) {
                addressWaterMark.padding - 1
            } else {
                waterMark.padding - 1
            }

        val pxStr = getString(R.string.word_pixel)
        binding.tvWmDefaultPaddingTips.text = "${binding.wmDefaultTextPaddingBar.progress + 1} $pxStr"
        binding.wmDefaultTextPaddingBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.tvWmDefaultPaddingTips.text = "${progress + 1} $pxStr"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // setTextPadding is used here instead of a field write followed by a save call as
                // in the other bars, so any saving of the padding happens inside that call.
                val space = seekBar!!.progress + 1;
                (if (wmType == -2) {
                    dateWaterMark
                } else if (wmType == -1) {
                    addressWaterMark
                } else {
                    waterMark
                }).apply {
                    this.setTextPadding(space)
                }

                Toast.makeText(
                    this@DefaultWMSetting.requireContext(),
                    R.string.setting_is_ok,
                    Toast.LENGTH_SHORT
                ).show()
            }

        })
        // end show text space setting


        // X position setting
        binding.assPositionX.max = 98
        // X is stored as a ratio 0..0.98 with no offset; progress 0 (ratio 0) is labelled with the
        // default word instead of "0%".
        binding.assPositionX.progress = ((if (wmType == -2) {
            this.dateWaterMark
        } else if (wmType == -1) {
            this.addressWaterMark
        } else {
            this.waterMark
        }).startXRatio * 100.0f).toInt()
        if (binding.assPositionX.progress == 0) {
            binding.tvPositionXTips.text = getString(R.string.word_default)
        } else {
            binding.tvPositionXTips.text = "${binding.assPositionX.progress}%"
        }

        // x-axis settings
        binding.assPositionX.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (progress == 0) {
                    binding.tvPositionXTips.text = getString(R.string.word_default)
                } else {
                    binding.tvPositionXTips.text = "$progress%"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                (when (wmType) {
                    -2 -> {
                        this@DefaultWMSetting.dateWaterMark
                    }
                    -1 -> {
                        this@DefaultWMSetting.addressWaterMark
                    }
                    else -> {
                        this@DefaultWMSetting.waterMark
                    }
                }).apply {
                    // Progress 25 is stored as startX 0.25; progress 0 stores 0, which is the
                    // value shown as default.
                    this.setStartX(seekBar!!.progress.toFloat() / 100)
                }

            }
        })

        // Y-coordinate setting
        binding.assPositionY.max = 98
        binding.assPositionY.progress = ((if (wmType == -2) {
            this.dateWaterMark
        } else if (wmType == -1) {
            this.addressWaterMark
        } else {
            this.waterMark
        }).startYRatio * 100).toInt()
        // Unlike X, the Y default sits at the top of the range: progress 98 (ratio 0.98) is shown
        // as default, while 0 shows "0%".
        if (binding.assPositionY.progress == binding.assPositionY.max) {
            binding.tvPositionYTips.text = getString(R.string.word_default)
        } else {
            binding.tvPositionYTips.text = "${binding.assPositionY.progress}%"
        }


        // y-axis settings
        binding.assPositionY.setOnSeekBarChangeListener(PercentSeekListener(binding.assPositionY , this))

    }

    override fun restoreInstanceState(savedInstanceState: Bundle) {
        // default do nothing
    }

    override fun initObservers() {
        // default do nothing
    }

    override fun onBackPressed() {
        NavHostFragment.findNavController(this).navigateUp()
    }

    /**
     * Arguments are read here, before onCreateView, so wmType and title are set when setupViews
     * runs. Without arguments, wmType stays 0 and the text watermark is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key yields 0, which selects the text watermark.
            wmType = it.getInt("WM_TYPE")
            title = when (wmType) {
                -1 -> {
                    // For type -1 the generic waterMark field is also swapped to an
                    // AddressWaterMark, although the seek bar handlers write to addressWaterMark
                    // for this type, not to waterMark.
                    waterMark = AddressWaterMark() // reset to AddressWaterMark !
                    getString(R.string.setting_default_capture_address)
                }
                -2 -> {
                    getString(R.string.setting_default_capture_date)
                }
                else -> {
                    getString(R.string.setting_default_text_wm)
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment may stay on the back stack; the seek bar
        // listeners that read binding must not run after this.
        _binding = null
    }

    companion object {
        const val ZERO = 0
    }

    /**
     * Y bar listener; it reads the fragment's binding, so it must only fire while the view exists,
     * between onCreateView and onDestroyView.
     */
    class PercentSeekListener(val seekBar: AppCompatSeekBar, val setting: DefaultWMSetting ) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
            // Compares with the bar's max so the default label matches the initial check in
            // setupViews for ratio 0.98.
            if (progress == seekBar.max) {
                setting.binding.tvPositionYTips.text = setting.getString(R.string.word_default)
            } else {
                setting.binding.tvPositionYTips.text = "$progress%"
            }
        }

        override fun onStartTrackingTouch(p0: SeekBar?) {
            // no impl
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            (when (setting.wmType) {
                -2 -> {
                    setting.dateWaterMark
                }
                -1 -> {
                    setting.addressWaterMark
                }
                else -> {
                    setting.waterMark
                }
            }).apply {
                // Progress 98 is stored as startY 0.98, the value labelled default.
                this.setStartY(seekBar!!.progress.toFloat() / 100)
            }
        }
    }
}
