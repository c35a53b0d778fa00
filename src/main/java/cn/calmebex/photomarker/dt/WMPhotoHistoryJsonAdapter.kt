/*
 * Converts WMPhotoHistory to and from a JSON object whose keys "sUri" and "photoJson" match the
 * property names. fromJson collects both strings and skips unknown keys, and toJson writes them
 * back in that order. photoJson travels as an ordinary string, so any JSON inside it is escaped
 * rather than nested.
 */
package cn.calmebex.photomarker.dt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WMPhotoHistoryJsonAdapter(moshi: Moshi) : JsonAdapter<WMPhotoHistory>() {
    val options: JsonReader.Options = JsonReader.Options.of("sUri", "photoJson")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "sUri")

    override fun fromJson(reader: JsonReader): WMPhotoHistory {
        reader.beginObject()
        var sUri: String? = null
        var photoJson: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, and an explicit null throws at
                // once.
                0 -> sUri = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sUri", "sUri", reader)
                1 -> photoJson = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("photoJson", "photoJson", reader)
            }
        }
        reader.endObject()
        // The class has no defaults, so a key that never appeared throws a missing-property error
        // here.
        return WMPhotoHistory(
                sUri = sUri ?: throw Util.missingProperty("sUri", "sUri", reader),
                photoJson = photoJson ?: throw Util.missingProperty("photoJson", "photoJson", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: WMPhotoHistory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("sUri")
        stringAdapter.toJson(writer, value.sUri)
        writer.name("photoJson")
        stringAdapter.toJson(writer, value.photoJson)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WMPhotoHistory)"
}
