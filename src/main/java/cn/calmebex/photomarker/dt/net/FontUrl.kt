/*
 * Moshi-mapped record of name, size, url and status; every field has a default.
 */
package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FontUrl(
    var name: String = "",
    var size: Int = 0,
    var url: String = "",
    var status: Int = 0
)
