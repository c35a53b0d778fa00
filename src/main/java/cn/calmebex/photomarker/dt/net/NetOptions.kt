/*
 * Moshi-mapped settings record; version defaults to 1 and fonts to an empty list.
 */
package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NetOptions(
    var version: Int = 1,
    var shopLink: String = "",
    var mobile: String = "",
    var fonts: List<FontUrl> = arrayListOf()
)
