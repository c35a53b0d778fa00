package cn.calmebex.photomarker.adapter.jsonadapter

import u6.JsonModel

/**
 * Defaults let any missing field decode as 0.
 */
@JsonModel(generateAdapter = true)
data class MyRectF(
    var left:Float = 0F,
    var top:Float = 0F,
    var right:Float = 0F,
    var bottom:Float = 0F
)
