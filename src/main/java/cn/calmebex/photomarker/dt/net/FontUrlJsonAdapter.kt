/*
 * Converts FontUrl to and from JSON objects keyed name, size, url and status. fromJson accepts the
 * keys in any order and clears one mask bit for each field it finds. When all four fields arrive
 * it calls the normal constructor. Otherwise it passes the mask to the Kotlin default-argument
 * constructor, which is looked up by reflection and cached in constructorRef. toJson always writes
 * all four keys in a fixed order, so its output parses back through fromJson.
 */
package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON 转换适配器
 */
class FontUrlJsonAdapter(moshi: Moshi) : JsonAdapter<FontUrl>() {

    /**
     * 数据选择器
     */
    private val options = JsonReader.Options.of(
        "name",
        "size",
        "url",
        "status"
    )

    /**
     * 字符串类型字段适配器
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,            // 字段类型
        emptySet(),                    // 注解列表
        "name"                        // 字段名
    )

    /**
     * Int 类型字段适配器
     */
    private val intAdapter = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        emptySet(),
        "size"
    )

    /**
     * 把 JSON 转换为 FontUrl
     */
    override fun fromJson(reader: JsonReader): FontUrl {
        // These locals hold values until the object is built; wherever a field's mask bit is still
        // set, the default constructor ignores these zeros and nulls.
        var name: String? = null
        var size: Int = 0
        var url: String? = null
        var status: Int = 0

        var mask = -1          // 每读到一个字段就把对应位清零，低四位全为0表示所有字段都有值

        // 遍历JSON
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) { // 根据 options 顺序匹配字段下标，-1 表示未知字段
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default, and a
                    // repeated key simply overwrites the earlier value.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 0x01.inv()           // 有值，对应位清零
                }
                1 -> {
                    size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                    mask = mask and 0x02.inv()           // 有值，对应位清零
                }
                2 -> {
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                    mask = mask and 0x04.inv()           // 有值，对应位清零
                }
                3 -> {
                    status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0x08.inv()           // 有值，对应位清零
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: JSON with only name and url clears bits 0 and 2, giving 0xFFFFFFFA, so this
        // check fails and size and status take their defaults of 0 below.
        if (mask == -(1 shl 4)) { // 低四位都是0，全部有值 0xFFFFFFF0
            return FontUrl(name as String, size, url as String, status)
        }

        // The synthetic constructor takes the four fields, then the mask, then a marker passed as
        // null; the first object with a missing field triggers the lookup, and later calls reuse
        // it.
        val constructor = this.constructorRef
            ?: FontUrl::class.java.getDeclaredConstructor(
                String::class.java,         // 构造方法中字段类型
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }

        // 包含默认值的调用
        var param: FontUrl = constructor.newInstance(name, size, url, status, mask, null)
        return  param
    }

    /**
     * 缓存带默认值的构造方法
     */
    @Volatile
    private var constructorRef: Constructor<FontUrl>? = null

    /**
     *  将 FontUrl 转换为 JSON
     */
    override fun toJson(writer: JsonWriter, value: FontUrl?) {
        // Null is rejected here; a caller that needs null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("size")
        intAdapter.toJson(writer, value.size)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)

        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(FontUrl)"
}
