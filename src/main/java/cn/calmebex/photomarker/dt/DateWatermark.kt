package cn.calmebex.photomarker.dt

import android.content.Context

import cn.calmebex.photomarker.PreApp

import com.squareup.moshi.JsonClass

/**
 * The generated adapter relies on this class having a no-arg constructor; the init block runs on
 * every instantiation, including deserialisation.
 */
@JsonClass(generateAdapter = true)
class DateWatermark : WaterMark() {
    init {
        // Type code 2 is written before the background color is read, so the preference read can
        // never leave wmType unset.
        wmType = 2;
        // background color is read from this watermark type's own preference file
        PreApp.appContext!!.getSharedPreferences("sp_calmebex_wm_config_" + "DateWatermark", Context.MODE_PRIVATE).let {
            // Falls back to -1 when the key has never been stored. As an ARGB int, -1 is opaque
            // white.
            backgroundColor = it.getInt("sp_calmebex_wm_config_key_background_color", -1)
        }
    }
}
