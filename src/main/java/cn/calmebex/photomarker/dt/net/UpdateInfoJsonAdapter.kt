/*
 * Converts UpdateInfo to and from JSON with Moshi. fromJson reads the nine keys by their index in
 * options and records in a bit mask which optional keys were present. When all of them were
 * present, it calls the plain constructor. Otherwise it uses Kotlin's defaults constructor, found
 * once by reflection and cached in constructorRef, so that absent keys take their default values.
 * toJson writes all nine keys in the same fixed order.
 */
package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for UpdateInfo (updater.json), in the form of the other adapters here: "app" is
 * required, every other key falls back to the data class default.
 */
class UpdateInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateInfo>() {

  /**
   * selectName returns a key's position in this list, from 0 for "parse" to 8 for "content".
   * Reordering the list would send values to the wrong branch of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("parse", "must", "app", "code",
      "name", "url", "md5", "title", "content")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "parse")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "must")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "app")

  override fun toString(): String = "GeneratedJsonAdapter(UpdateInfo)"

  @Volatile
  var constructorRef: Constructor<UpdateInfo>? = null

  override fun fromJson(reader: JsonReader): UpdateInfo {
    var parse: Int = 0
    var must: Boolean = false
    var app: String? = null
    var code: Int = 0
    var name: String? = null
    var url: String? = null
    var md5: String? = null
    var title: String? = null
    var content: String? = null
    // Starts with all bits set, and each optional key that is read clears the bit with its own
    // index. For example, a document with only "app" and "code" leaves bits 0, 1 and 4 to 8 set,
    // so the defaults constructor is used.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here rather than falling back to the default; only an
          // absent key gets the default.
          parse = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parse", "parse", reader)
          mask = mask and 0x01.inv()
        }
        1 -> {
          must = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("must", "must", reader)
          mask = mask and 0x02.inv()
        }
        2 -> app = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
        3 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask = mask and 0x08.inv()
        }
        4 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          md5 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("md5", "md5", reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
              "content", reader)
          mask = mask and 0x100.inv()
        }
        -1 -> {
          // Keys not in options are skipped together with their values, so extra fields in the
          // JSON do no harm.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 2 ("app") is never cleared: it has no default, so a missing "app" throws either way.
    if (mask == 0xfffffe04.toInt()) {
      return UpdateInfo(
          parse,
          must,
          app ?: throw Util.missingProperty("app", "app", reader),
          code,
          name as String,
          url as String,
          md5 as String,
          title as String,
          content as String
      )
    } else {
      // Kotlin's defaults constructor takes the nine values, then an int mask, then a marker
      // parameter. A set bit i makes it use the declared default for parameter i instead of the
      // value passed.
      val localConstructor: Constructor<UpdateInfo> = this.constructorRef ?:
          UpdateInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent strings are passed as null and absent numbers as 0 or false, and their set mask
      // bits make the constructor replace them with the defaults.
      return localConstructor.newInstance(parse, must,
          app ?: throw Util.missingProperty("app", "app", reader), code, name, url, md5, title,
          content, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: UpdateInfo?) {
    // A null value throws here; callers that need to write null wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including the optional ones, so a value read back later takes the
    // plain constructor path.
    writer.beginObject()
    writer.name("parse")
    intAdapter.toJson(writer, value.parse)
    writer.name("must")
    booleanAdapter.toJson(writer, value.must)
    writer.name("app")
    stringAdapter.toJson(writer, value.app)
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("md5")
    stringAdapter.toJson(writer, value.md5)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.endObject()
  }
}
