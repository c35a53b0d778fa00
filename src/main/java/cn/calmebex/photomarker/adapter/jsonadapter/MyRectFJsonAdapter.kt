/*
 * Moshi adapter for MyRectF. It reads the object's keys, matches known names by index through
 * options and parses each value with one shared Float adapter. mask0 records which of the four
 * fields arrived. If all four arrived, the primary constructor is called directly. Otherwise a
 * default-arguments constructor is found by reflection and cached, so missing fields take their
 * defaults. toJson writes all four fields in a fixed order.
 */
package cn.calmebex.photomarker.adapter.jsonadapter

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

internal class MyRectFJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MyRectF>() {
    /**
     * Indexes 0 to 3 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("left", "top", "right",
      "bottom")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
      Float::class.java, setOf(),
      "left")

  @Volatile
  private var constructorRef: Constructor<MyRectF>? = null

  override fun toString(): String = "GeneratedJsonAdapter(MyRectF)"

  override fun fromJson(reader: JsonReader):MyRectF {
    var left: Float = 0F
    var top: Float = 0F
    var right: Float = 0F
    var bottom: Float = 0F
    // Every bit starts set; finding left, top, right or bottom clears bit 1, 2, 4 or 8. With only
    // left and right present, mask0 is -1 and ~1 and ~4 = 0xFFFFFFFA.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and the bit stays cleared.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null throws a JsonDataException rather than falling back to 0.
            left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("left", "left",
                reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
            top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top",
                reader)
            mask0 = mask0 and 2.inv()
        }
        2 -> {
            right = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("right", "right",
                reader)
            mask0 = mask0 and 4.inv()
        }
        3 -> {
          bottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom",
              reader)
            mask0 = mask0 and 8.inv()
        }
        -1 -> {
          // Names not in options return -1 and are discarded together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF0 means all four low bits were cleared, so every field was present.
    return if (mask0 == 0xfffffff0.toInt()) {
      MyRectF(
          left = left!!,
          top = top!!,
          right = right!!,
          bottom = bottom!!
      )
    } else {
      // Threads racing here may each look up the constructor and store it; all store the same
      // constructor.
      val localConstructor: Constructor<MyRectF> = this.constructorRef ?: MyRectF::class.java.
      getDeclaredConstructor(Float::class.java,
          Float::class.java, Float::class.java,
          Float::class.java, Int::class.java,
          DefaultConstructorMarker::class.java).also {
          this.constructorRef = it
      }
      // The trailing null fills the marker parameter. Set bits in mask0 tell the constructor which
      // arguments to replace with their defaults.
      localConstructor.newInstance(left,
          top,
          right,
          bottom,
          mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: MyRectF?) {
    if (value == null) {
      // Wrapping the adapter with nullSafe() makes it write JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("left")
    floatAdapter.toJson(writer, value.left)
    writer.name("top")
    floatAdapter.toJson(writer, value.top)
    writer.name("right")
    floatAdapter.toJson(writer, value.right)
    writer.name("bottom")
    floatAdapter.toJson(writer, value.bottom)
    writer.endObject()
  }
}
