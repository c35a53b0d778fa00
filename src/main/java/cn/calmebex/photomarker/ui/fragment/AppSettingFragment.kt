package cn.calmebex.photomarker.ui.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

import app.bitmap.AppOptions
import app.ui.listeners.AppSettingCancelListener
import app.ui.listener.MultiCallback
import app.ui.listeners.AppSettingCheckedListener
import app.ui.listeners.CheckedChangeDispatcher
import app.ui.listeners.AppSettingDismissListener
import app.ui.listeners.AppSettingNavClickListener
import app.ui.listeners.AppSettingWMClickListener
import app.ui.listeners.CompressToggleListener
import app.ui.listeners.MapProviderListener
import app.view.binding.AppSettingBinding

import base.BaseFragment

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Settings: the default address, text and date watermarks, the default watermark text, EXIF,
 * compression and the map provider. Each switch saves at once through its listener.
 */
class AppSettingFragment : BaseFragment() {

    @JvmField
    var binding: AppSettingBinding? = null

    /** Holds the default show flags, read from the saved preferences. */
    @JvmField
    val wmPhoto = WMPhoto()

    /** The result of the media permission asked for by the address watermark switch. */
    @Suppress("UNCHECKED_CAST")
    private val requestMediaLocation =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), MultiCallback(this) as ActivityResultCallback<Boolean>)

    /** The default text watermark as saved; its text is the default watermark text. */
    fun getSettings(): WaterMark = WaterMark()

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", requireContext().packageName, null)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AppSettingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun initView(view: View) {
        val b = binding!!
        b.ivAppSettingToolbarBack.setOnClickListener(AppSettingNavClickListener(this, 0))

        // The default address watermark; turning it on asks for the media permission.
        b.sbAddressWm.isChecked = wmPhoto.showAddress
        b.ivRightAddressWm.visibility = if (wmPhoto.showAddress) View.VISIBLE else View.GONE
        b.sbAddressWm.setOnCheckedChangeListener(AppSettingCheckedListener(this, 0))
        b.sbAddressWm.setOnClickListener {
            if (b.sbAddressWm.isChecked && ContextCompat.checkSelfPermission(
                    requireContext(), Manifest.permission.ACCESS_MEDIA_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestMediaLocation.launch(Manifest.permission.ACCESS_MEDIA_LOCATION)
            }
        }
        b.ivRightAddressWm.setOnClickListener(AppSettingNavClickListener(this, 1))

        // The default text watermark and its text.
        b.sbTextWm.isChecked = wmPhoto.showDefaultText
        val textVisibility = if (wmPhoto.showDefaultText) View.VISIBLE else View.GONE
        b.ivRightTextWm.visibility = textVisibility
        b.tvWmText.visibility = textVisibility
        b.etWmText.visibility = textVisibility
        b.etWmText.setText(getSettings().text)
        b.sbTextWm.setOnCheckedChangeListener(AppSettingCheckedListener(this, 1))
        b.ivRightTextWm.setOnClickListener(AppSettingWMClickListener(this, 0))
        b.btnSaveWmText.setOnClickListener(AppSettingWMClickListener(this, 2))

        b.sbDateWm.isChecked = wmPhoto.showDate
        b.ivRightDateWm.visibility = if (wmPhoto.showDate) View.VISIBLE else View.GONE
        b.sbDateWm.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 0))
        b.ivRightDateWm.setOnClickListener(AppSettingWMClickListener(this, 1))

        b.sbSaveExif.isChecked = AppOptions.saveExif
        b.sbSaveExif.setOnCheckedChangeListener(CheckedChangeDispatcher(this, 1))

        b.sbAutoUpdateWifi.isChecked = AppOptions.autoUpdateWifi
        b.sbAutoUpdateWifi.setOnCheckedChangeListener(AppSettingCheckedListener(this, 2))

        // Compression: the custom size and quality show only while the default is off.
        b.sbUseCompress.isChecked = AppOptions.useCompress
        b.groupCustomCompress.visibility = if (AppOptions.useCompress) View.GONE else View.VISIBLE
        b.tvDefaultGenerateCompress.text = getString(
            if (AppOptions.useCompress) R.string.setting_default_generate_title else R.string.setting_default_generate_custom_title
        )
        b.sbUseCompress.setOnCheckedChangeListener(CompressToggleListener(this, view))
        bindSeekBar(b.sbGenerateRatio, b.tvGenerateRatio, R.string.setting_generate_ratio, AppOptions.generatePhotoRatio) {
            AppOptions.INSTANCE.setGenerateRatio(it)
        }
        bindSeekBar(b.sbGenerateQuality, b.tvGenerateQuality, R.string.setting_generate_quality, AppOptions.generatePhotoQuality) {
            AppOptions.INSTANCE.setGenerateQuality(it)
        }

        // The map provider: 1 AMap, 0 Google.
        b.rgMapProvider.check(if (AppOptions.locationType == 1) R.id.rb_amap else R.id.rb_google)
        b.rgMapProvider.setOnCheckedChangeListener(MapProviderListener.INSTANCE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /** A 0–100 bar whose label follows it and whose value is saved when the touch ends. */
    private fun bindSeekBar(bar: SeekBar, label: TextView, format: Int, value: Int, save: (Int) -> Unit) {
        bar.max = 100
        bar.progress = value
        label.text = getString(format, value)
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                label.text = getString(format, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                save(seekBar!!.progress)
            }
        })
    }
}
