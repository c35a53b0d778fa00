/*
 * Pairs a URI string with a selection flag for Moshi JSON.
 */
package cn.calmebex.photomarker.dt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SavedPhotoType(var uri: String, var isSelected: Boolean)
