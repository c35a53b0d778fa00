/*
 * Converts SimplePhoto to and from a JSON object with the keys "displayName" and "contentUri",
 * with one string adapter serving both. Because both properties have defaults, fromJson records
 * which keys appeared and lets the data class constructor fill in the rest.
 */
package cn.calmebex.photomarker.dt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SimplePhotoJsonAdapter(moshi: Moshi) : JsonAdapter<SimplePhoto>() {
    val options: JsonReader.Options = JsonReader.Options.of("displayName", "contentUri")

    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "displayName")

    /**
     * Caches the reflective defaults constructor. Concurrent first calls may each look it up,
     * which only repeats work.
     */
    @Volatile
    var constructorRef: Constructor<SimplePhoto>? = null

    override fun fromJson(reader: JsonReader): SimplePhoto {
        reader.beginObject()
        var displayName: String? = null
        var contentUri: String? = null
        // One bit per property, cleared once the property has been read
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    displayName = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("displayName", "displayName", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    contentUri = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentUri", "contentUri", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Each read clears one bit. With both keys present, mask0 is 0xfffffffc and the plain
        // constructor runs. If only displayName appeared, mask0 is 0xfffffffe, and the bit 1 that
        // is still set tells the defaults constructor to use the default for contentUri in place
        // of the passed null.
        return if (mask0 == 0xfffffffc.toInt()) {
            SimplePhoto(
                    displayName = displayName as String,
                    contentUri = contentUri as String
            )
        } else {
            // The extra Int and marker parameters match the synthetic constructor that Kotlin
            // provides for a class with default arguments.
            val localConstructor = constructorRef ?:
                    SimplePhoto::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                    displayName,
                    contentUri,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: SimplePhoto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("displayName")
        stringAdapter.toJson(writer, value.displayName)
        writer.name("contentUri")
        stringAdapter.toJson(writer, value.contentUri)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SimplePhoto)"
}
