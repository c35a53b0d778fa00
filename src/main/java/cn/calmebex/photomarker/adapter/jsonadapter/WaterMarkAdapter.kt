/*
 * Stores a WaterMark as a JSON string holding its own encoded JSON. The encoding comes from a
 * separate Moshi instance with no custom adapters, and parse errors are not caught.
 */
package cn.calmebex.photomarker.adapter.jsonadapter

import cn.calmebex.photomarker.dt.WaterMark
import com.squareup.moshi.Moshi
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class WaterMarkAdapter {
    private val adapter = Moshi.Builder().run {
        build()
    }.adapter(WaterMark::class.java)
    @FromJson
    fun fromJson(wmJson:String):WaterMark? =  adapter.fromJson(wmJson)
    @ToJson
    fun toJson(wm:WaterMark):String = adapter.toJson(wm)
}
