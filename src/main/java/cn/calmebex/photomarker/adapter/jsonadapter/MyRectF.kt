/*
 * Moshi-serializable rectangle of four float edges, each defaulting to 0.
 */
package cn.calmebex.photomarker.adapter.jsonadapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MyRectF(
    var left:Float = 0F,
    var top:Float = 0F,
    var right:Float = 0F,
    var bottom:Float = 0F
)
