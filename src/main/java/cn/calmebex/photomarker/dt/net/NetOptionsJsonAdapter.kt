/*
 * Reads and writes NetOptions as a JSON object with version, shopLink, mobile and fonts keys, and
 * hands the font array to a List<FontUrl> adapter obtained from Moshi. Parsing records which
 * fields are present in a bit mask. When any field is missing, it builds the object through the
 * cached default-argument constructor so that the defaults declared on NetOptions apply.
 */
package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NetOptionsJsonAdapter (moshi: Moshi) : JsonAdapter<NetOptions>() {

  private val options: JsonReader.Options = JsonReader.Options.of("version",
      "shopLink",
      "mobile", "fonts")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "version")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "shopLink")

  /**
   * Each element is handled by whatever adapter the Moshi instance resolves for FontUrl.
   */
  private val listOfFontUrlAdapter: JsonAdapter<List<FontUrl>> =
      moshi.adapter<List<FontUrl>>(Types.newParameterizedType(List::class.java, FontUrl::class.java),
          emptySet(), "fonts")

  override fun toString(): String = "GeneratedJsonAdapter(NetOptions)"

  /**
   * fromJson fills this the first time a field is missing; it is volatile so other threads see the
   * stored constructor.
   */
  @Volatile
  var constructorRef: Constructor<NetOptions>? = null

  override fun fromJson(reader: JsonReader): NetOptions {
    var version: Int = 0
    var shopLink: String? = null
    var mobile: String? = null
    var fonts: List<FontUrl>? = null
    // All bits start set; bits 0 to 3 are cleared as version, shopLink, mobile and fonts are read,
    // and any bit left set tells the constructor to use that parameter's default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version",
              reader)
          mask = mask and 0x01.inv()
        }
        1 -> {
          shopLink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shopLink",
              "shopLink", reader)
          mask = mask and 0x02.inv()
        }
        2 -> {
          mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile", "mobile",
              reader)
          mask = mask and 0x04.inv()
        }
        3 -> {
          fonts = listOfFontUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fonts",
              "fonts", reader)
          mask = mask and 0x08.inv()
        }
        -1 -> {
          // Unknown keys are consumed together with their whole value, so the loop stays
          // positioned on the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"shopLink":"x"} clears only bit 1, giving 0xFFFFFFFD, so the else branch yields
    // version 1, mobile "" and an empty font list rather than the local placeholders.
    return if (mask == 0xfffffff0.toInt()) {
      // All parameters are present
      NetOptions(
          version,
          shopLink as String,
          mobile as String,
          fonts as MutableList<FontUrl>
      )
    } else {
      val localConstructor: Constructor<NetOptions> = this.constructorRef ?:
          NetOptions::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, MutableList::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(version,
          shopLink, mobile, fonts, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: NetOptions?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    intAdapter.toJson(writer, value.version)
    writer.name("shopLink")
    stringAdapter.toJson(writer, value.shopLink)
    writer.name("mobile")
    stringAdapter.toJson(writer, value.mobile)
    writer.name("fonts")
    listOfFontUrlAdapter.toJson(writer, value.fonts)
    writer.endObject()
  }
}
