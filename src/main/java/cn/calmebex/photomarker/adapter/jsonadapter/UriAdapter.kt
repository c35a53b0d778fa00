/*
 * Moshi adapter that stores each Uri as its string form and parses it back with Uri.parse.
 */
package cn.calmebex.photomarker.adapter.jsonadapter

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class UriAdapter {
    @FromJson
    fun fromJson(json:String):Uri = Uri.parse(json)
    @ToJson
    fun toJson(uri: Uri) = uri.toString()
}
