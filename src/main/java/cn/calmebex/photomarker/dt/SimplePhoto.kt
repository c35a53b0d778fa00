/*
 * Holds a photo's display name and content URI, both defaulting to empty strings.
 */
package cn.calmebex.photomarker.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SimplePhoto(
        var displayName: String = "",
        var contentUri: String = ""
)
