package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonClass

/**
 * 在线贴纸列表
 */
@JsonClass(generateAdapter = true)
data class Stickers(
    val list: List<String>
)
