package cn.calmebex.photomarker.adapter.jsonadapter

import cn.calmebex.photomarker.dt.WaterMark
import u6.Converter
import u6.FromJson
import u6.ToJson

class WaterMarkAdapter {
    private val adapter = Converter.Builder().run {
        Converter(this)
    }.adapter(WaterMark::class.java)
    @FromJson
    fun fromJson(wmJson:String):WaterMark? =  adapter.fromJson(wmJson)
    @ToJson
    fun toJson(wm:WaterMark):String = adapter.toJson(wm)
}
