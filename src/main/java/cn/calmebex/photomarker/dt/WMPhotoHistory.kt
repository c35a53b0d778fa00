/*
 * Pairs a string URI with a JSON string; both values are required.
 */
package cn.calmebex.photomarker.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WMPhotoHistory(
        var sUri: String,
        var photoJson: String,
)
