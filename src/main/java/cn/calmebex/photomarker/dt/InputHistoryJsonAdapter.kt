/*
 * Reads and writes InputHistory as a JSON object with a single list key holding strings, through a
 * shared List<String> adapter. fromJson records in a bit mask whether list appeared, then calls
 * either the normal constructor or a cached defaults constructor, so an absent key yields the
 * class's empty default list.
 */
package cn.calmebex.photomarker.dt

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InputHistoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InputHistory>() {
    @Volatile
    private var constructorRef: Constructor<InputHistory>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("list")

    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, String::class.java), emptySet(), "list")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("InputHistory").append(')')
    }

    override fun fromJson(reader: JsonReader): InputHistory {
        // a cleared bit marks a field that was present in the JSON
        var mask0 = -1
        var list: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null list throws instead of falling back to the default.
                    list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 is -1 with only bit 0 cleared, meaning list was present, so the direct constructor is
        // enough; -1 means it was absent.
        return when (mask0) {
            -2 -> InputHistory(list = list as MutableList<String>)
            else -> {
                // missing fields are filled by the synthetic defaults constructor
                val localConstructor: Constructor<InputHistory> = this.constructorRef
                        ?: InputHistory::class.java.getDeclaredConstructor(List::class.java,
                                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                                .also { this.constructorRef = it }
                // mask0 is passed as the defaults mask: when it is -1, bit 0 is set, so the null
                // list is replaced by the default ArrayList.
                localConstructor.newInstance(list, mask0, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: InputHistory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("list")
        listAdapter.toJson(writer, value.list)

        writer.endObject()
    }
}
