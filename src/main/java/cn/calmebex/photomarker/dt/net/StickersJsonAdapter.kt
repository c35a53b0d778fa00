/*
 * Converts Stickers to and from a JSON object whose single list key holds strings. Unlike the
 * other adapters, it has no mask or default path: a missing list key and an explicit null both
 * throw, so every parsed Stickers has a non-null list.
 */
package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StickersJsonAdapter(moshi: Moshi) : JsonAdapter<Stickers>() {

  private val options: JsonReader.Options = JsonReader.Options.of("list")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
          emptySet(), "list")

  override fun toString(): String = "GeneratedJsonAdapter(Stickers)"

  override fun fromJson(reader: JsonReader): Stickers {
    var list: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated list key replaces the earlier list.
          list = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list",
              reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Stickers(
        list
            ?: throw Util.missingProperty("list", "list", reader)
    )
  }

  /**
   * Null input throws; wrap this adapter with nullSafe() to write JSON null.
   */
  override fun toJson(writer: JsonWriter, value: Stickers?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listOfStringAdapter.toJson(writer, value.list)
    writer.endObject()
  }
}
