/*
 * Holds a mutable list of strings, serialized to JSON with Moshi.
 */
package cn.calmebex.photomarker.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InputHistory(
        var list: MutableList<String> = ArrayList()
)
