/*
 * Converts SavedPhotoType to and from a JSON object with the keys "uri" and "isSelected", using
 * child adapters that the Moshi instance supplies at construction. fromJson reads the keys in any
 * order into local nullable slots and skips unknown keys. It builds the object only after the
 * closing brace. toJson writes both keys in a fixed order.
 */
package cn.calmebex.photomarker.dt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SavedPhotoTypeJsonAdapter(moshi: Moshi) : JsonAdapter<SavedPhotoType>() {
    val options: JsonReader.Options = JsonReader.Options.of("uri", "isSelected")

    val uriAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uri")

    val isSelectedAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isSelected")

    override fun fromJson(reader: JsonReader): SavedPhotoType {
        reader.beginObject()
        var uri: String? = null
        var isSelected: Boolean? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so the branch numbers must follow the
            // order given to Options.of; -1 means an unknown key, which is skipped together with
            // its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> uri = uriAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("uri", "uri", reader)
                1 -> isSelected = isSelectedAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)
            }
        }
        reader.endObject()
        // Both keys are required. A key that never appeared leaves its slot null and throws here,
        // while an explicit JSON null has already thrown above.
        return SavedPhotoType(
                uri = uri ?: throw Util.missingProperty("uri", "uri", reader),
                isSelected = isSelected ?: throw Util.missingProperty("isSelected", "isSelected", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SavedPhotoType?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.name("isSelected")
        isSelectedAdapter.toJson(writer, value.isSelected)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SavedPhotoType)"
}
