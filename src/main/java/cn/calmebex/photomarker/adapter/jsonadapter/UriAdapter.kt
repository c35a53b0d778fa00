package cn.calmebex.photomarker.adapter.jsonadapter

import android.net.Uri
import u6.FromJson
import u6.ToJson

class UriAdapter {
    @FromJson
    fun fromJson(json:String):Uri = Uri.parse(json)
    @ToJson
    fun toJson(uri: Uri) = uri.toString()
}
