/*
 * Converts DateWatermark objects to and from a flat JSON object with Moshi, where the JSON key
 * names differ from the Kotlin property names. Reading matches each key by its index in options
 * and parses it with the adapter for its value type into a nullable local. The locals that were
 * set are then copied onto a freshly constructed DateWatermark, so any key missing from the input
 * keeps that object's default. Writing emits every key, in the same order as options, from the
 * current property values. The per-type adapters are fetched once at construction and shared by
 * both directions, so options, the branches in fromJson and the calls in toJson have to be edited
 * together.
 */
package cn.calmebex.photomarker.dt

import android.graphics.Paint
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * Moshi is used only during construction to look up the value adapters below, and the instance
 * keeps no reference to it, so one adapter can be built once and reused for every read and write.
 */
class DateWatermarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DateWatermark>() {
    /**
     * selectName returns the position of the matched name in this list, which ties the fromJson
     * branches to this order: bShow is the fourth name, comes back as 3 and is handled by branch
     * 3. Options pre-encodes the names so the reader can match a key without allocating a String.
     * A new key has to be added here, in fromJson at its index and in toJson; otherwise it is
     * skipped on read or never written.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "alpha", "angle",
        "bAutoColor", "bShow", "backgroundColor", "backgroundCorner", "bgBottom", "bgLeft",
        "bgRight", "bgTop", "fontName", "hasUnderLine", "horizonGapPercent", "imageScale", "isBold", "isItalic",
        "isNewAdd", "isPreviewed", "maxWidth", "nMode", "points", "tag", "text", "textColor", "textPadding",
        "textSize", "textStrokeColor", "textStrokeWidth", "textStyle", "textWScale", "verticalGapPercent",
        "wmBottom", "wmLeft", "wmRight", "wmTop", "wmType", "xStartPercent", "yStartPercent"
    )

    /**
     * Adapters are fetched once per value type and shared by every field of that type, so
     * intAdapter serves alpha, backgroundColor, the colors, the gap percents, padding, nMode and
     * wmType alike. The name argument is only the first field that uses it.
     */
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "alpha")
    val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "angle")
    val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "bAutoColor")
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fontName")
    /**
     * imageScale and textWScale are the only Double fields, and every other number is Int or
     * Float. Moving a field to another type means switching its adapter in both fromJson and
     * toJson.
     */
    val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "imageScale")
    /**
     * points is read and written as a JSON array of numbers, and its length is not checked here.
     */
    val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java, emptySet(), "points")
    /**
     * Paint.Style goes through the adapter Moshi supplies for enums, so it is stored by constant
     * name rather than by ordinal.
     */
    val paintStyleAdapter: JsonAdapter<Paint.Style> = moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")

    /**
     * Reads one JSON object into a new DateWatermark. The reader must be positioned at the start
     * of an object, or beginObject fails. Keys may come in any order, and an empty object yields a
     * DateWatermark with all of its defaults.
     */
    override fun fromJson(reader: JsonReader): DateWatermark {
        // Each local stays null until its key is seen, which is how the copy step below tells an
        // absent key from a present one.
        var alpha: Int? = null
        var angle: Float? = null
        var bAutoColor: Boolean? = null
        var bShow: Boolean? = null
        var backgroundColor: Int? = null
        var backgroundCorner: Float? = null
        var bgBottom: Float? = null
        var bgLeft: Float? = null
        var bgRight: Float? = null
        var bgTop: Float? = null
        var fontName: String? = null
        var hasUnderLine: Boolean? = null
        var horizonGapPercent: Int? = null
        var imageScale: Double? = null
        var isBold: Boolean? = null
        var isItalic: Boolean? = null
        var isNewAdd: Boolean? = null
        var isPreviewed: Boolean? = null
        var maxWidth: Float? = null
        var nMode: Int? = null
        var points: FloatArray? = null
        var tag: String? = null
        var text: String? = null
        var textColor: Int? = null
        var textPadding: Int? = null
        var textSize: Float? = null
        var textStrokeColor: Int? = null
        var textStrokeWidth: Float? = null
        var textStyle: Paint.Style? = null
        var textWScale: Double? = null
        var verticalGapPercent: Int? = null
        var wmBottom: Float? = null
        var wmLeft: Float? = null
        var wmRight: Float? = null
        var wmTop: Float? = null
        var wmType: Int? = null
        var xStartPercent: Float? = null
        var yStartPercent: Float? = null

        // The loop runs once per key until hasNext reports the closing brace. Each pass must
        // consume exactly one name and its value, or the reader falls out of step.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is not in options gives -1. Its name and value are both skipped, so extra
            // keys in stored data are ignored instead of failing the read.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // Every branch has this shape: parse with the type's adapter, then throw the
                // exception from Util.unexpectedNull, which carries the field name and the
                // reader's path, if the result is null. A JSON null for a known key therefore
                // aborts the whole read rather than falling back to a default. If a key repeats,
                // the later value overwrites the earlier one.
                0 -> { alpha = intAdapter.fromJson(reader)
                    alpha ?: throw Util.unexpectedNull(
                    "alpha",
                    "alpha",
                    reader
                )
                }
                1 -> { angle = floatAdapter.fromJson(reader)
                    angle ?: throw Util.unexpectedNull(
                    "angle",
                    "angle",
                    reader
                )
                }
                2 -> { bAutoColor = booleanAdapter.fromJson(reader)
                    bAutoColor ?: throw Util.unexpectedNull(
                    "bAutoColor",
                    "bAutoColor",
                    reader
                )
                }
                3 -> { bShow = booleanAdapter.fromJson(reader)
                    bShow ?: throw Util.unexpectedNull(
                    "bShow",
                    "bShow",
                    reader
                )
                }
                4 -> { backgroundColor = intAdapter.fromJson(reader)
                    backgroundColor ?: throw Util.unexpectedNull(
                    "backgroundColor",
                    "backgroundColor",
                    reader
                )
                }
                5 -> { backgroundCorner = floatAdapter.fromJson(reader)
                    backgroundCorner ?: throw Util.unexpectedNull(
                    "backgroundCorner",
                    "backgroundCorner",
                    reader
                )
                }
                6 -> { bgBottom = floatAdapter.fromJson(reader)
                    bgBottom ?: throw Util.unexpectedNull(
                    "bgBottom",
                    "bgBottom",
                    reader
                )
                }
                7 -> { bgLeft = floatAdapter.fromJson(reader)
                    bgLeft ?: throw Util.unexpectedNull(
                    "bgLeft",
                    "bgLeft",
                    reader
                )
                }
                8 -> { bgRight = floatAdapter.fromJson(reader)
                    bgRight ?: throw Util.unexpectedNull(
                    "bgRight",
                    "bgRight",
                    reader
                )
                }
                9 -> { bgTop = floatAdapter.fromJson(reader)
                    bgTop ?: throw Util.unexpectedNull(
                    "bgTop",
                    "bgTop",
                    reader
                )
                }
                10 -> { fontName = stringAdapter.fromJson(reader)
                    fontName ?: throw Util.unexpectedNull(
                    "fontName",
                    "fontName",
                    reader
                )
                }
                11 -> { hasUnderLine = booleanAdapter.fromJson(reader)
                    hasUnderLine ?: throw Util.unexpectedNull(
                    "hasUnderLine",
                    "hasUnderLine",
                    reader
                )
                }
                12 -> { horizonGapPercent = intAdapter.fromJson(reader)
                    horizonGapPercent ?: throw Util.unexpectedNull(
                    "horizonGapPercent",
                    "horizonGapPercent",
                    reader
                )
                }
                13 -> { imageScale = doubleAdapter.fromJson(reader)
                    imageScale ?: throw Util.unexpectedNull(
                    "imageScale",
                    "imageScale",
                    reader
                )
                }
                14 -> { isBold = booleanAdapter.fromJson(reader)
                    isBold ?: throw Util.unexpectedNull(
                    "isBold",
                    "isBold",
                    reader
                )
                }
                15 -> { isItalic = booleanAdapter.fromJson(reader)
                    isItalic ?: throw Util.unexpectedNull(
                    "isItalic",
                    "isItalic",
                    reader
                )
                }
                16 -> { isNewAdd = booleanAdapter.fromJson(reader)
                    isNewAdd ?: throw Util.unexpectedNull(
                    "isNewAdd",
                    "isNewAdd",
                    reader
                )
                }
                17 -> { isPreviewed = booleanAdapter.fromJson(reader)
                    isPreviewed ?: throw Util.unexpectedNull(
                    "isPreviewed",
                    "isPreviewed",
                    reader
                )
                }
                18 -> { maxWidth = floatAdapter.fromJson(reader)
                    maxWidth ?: throw Util.unexpectedNull(
                    "maxWidth",
                    "maxWidth",
                    reader
                )
                }
                19 -> { nMode = intAdapter.fromJson(reader)
                    nMode ?: throw Util.unexpectedNull(
                    "nMode",
                    "nMode",
                    reader
                )
                }
                20 -> { points = floatArrayAdapter.fromJson(reader)
                    points ?: throw Util.unexpectedNull(
                    "points",
                    "points",
                    reader
                )
                }
                21 -> { tag = stringAdapter.fromJson(reader)
                    tag ?: throw Util.unexpectedNull(
                    "tag",
                    "tag",
                    reader
                )
                }
                22 -> { text = stringAdapter.fromJson(reader)
                    text ?: throw Util.unexpectedNull(
                    "text",
                    "text",
                    reader
                )
                }
                23 -> { textColor = intAdapter.fromJson(reader)
                    textColor ?: throw Util.unexpectedNull(
                    "textColor",
                    "textColor",
                    reader
                )
                }
                24 -> { textPadding = intAdapter.fromJson(reader)
                    textPadding ?: throw Util.unexpectedNull(
                    "textPadding",
                    "textPadding",
                    reader
                )
                }
                25 -> { textSize = floatAdapter.fromJson(reader)
                    textSize ?: throw Util.unexpectedNull(
                    "textSize",
                    "textSize",
                    reader
                )
                }
                26 -> { textStrokeColor = intAdapter.fromJson(reader)
                    textStrokeColor ?: throw Util.unexpectedNull(
                    "textStrokeColor",
                    "textStrokeColor",
                    reader
                )
                }
                27 -> { textStrokeWidth = floatAdapter.fromJson(reader)
                    textStrokeWidth ?: throw Util.unexpectedNull(
                    "textStrokeWidth",
                    "textStrokeWidth",
                    reader
                )
                }
                // The value must be a constant name known to the Paint.Style adapter; an unknown
                // name fails inside that adapter before the null check is reached.
                28 -> { textStyle = paintStyleAdapter.fromJson(reader)
                    textStyle ?: throw Util.unexpectedNull(
                    "textStyle",
                    "textStyle",
                    reader
                )
                }
                29 -> { textWScale = doubleAdapter.fromJson(reader)
                    textWScale ?: throw Util.unexpectedNull(
                    "textWScale",
                    "textWScale",
                    reader
                )
                }
                30 -> { verticalGapPercent = intAdapter.fromJson(reader)
                    verticalGapPercent ?: throw Util.unexpectedNull(
                    "verticalGapPercent",
                    "verticalGapPercent",
                    reader
                )
                }
                31 -> { wmBottom = floatAdapter.fromJson(reader)
                    wmBottom ?: throw Util.unexpectedNull(
                    "wmBottom",
                    "wmBottom",
                    reader
                )
                }
                32 -> { wmLeft = floatAdapter.fromJson(reader)
                    wmLeft ?: throw Util.unexpectedNull(
                    "wmLeft",
                    "wmLeft",
                    reader
                )
                }
                33 -> { wmRight = floatAdapter.fromJson(reader)
                    wmRight ?: throw Util.unexpectedNull(
                    "wmRight",
                    "wmRight",
                    reader
                )
                }
                34 -> { wmTop = floatAdapter.fromJson(reader)
                    wmTop ?: throw Util.unexpectedNull(
                    "wmTop",
                    "wmTop",
                    reader
                )
                }
                35 -> { wmType = intAdapter.fromJson(reader)
                    wmType ?: throw Util.unexpectedNull(
                    "wmType",
                    "wmType",
                    reader
                )
                }
                36 -> { xStartPercent = floatAdapter.fromJson(reader)
                    xStartPercent ?: throw Util.unexpectedNull(
                    "xStartPercent",
                    "xStartPercent",
                    reader
                )
                }
                37 -> { yStartPercent = floatAdapter.fromJson(reader)
                    yStartPercent ?: throw Util.unexpectedNull(
                    "yStartPercent",
                    "yStartPercent",
                    reader
                )
                }
            }
        }
        // Consumes the closing brace so the reader is left just past this object, which matters
        // when the watermark sits inside an array or a larger document.
        reader.endObject()

        // Defaults come from a freshly constructed DateWatermark, and whatever its constructor
        // sets is kept for every key the input lacked.
        val mark = DateWatermark()
        // Because the branches above reject null, a local can be null here only when its key was
        // absent. Many JSON names fill differently named properties, for example angle sets degree
        // and bShow sets enabled, and these pairs have to mirror the ones in toJson.
        mark.alpha = alpha ?: mark.alpha
        mark.degree = angle ?: mark.degree
        mark.colorFromImage = bAutoColor ?: mark.colorFromImage
        mark.enabled = bShow ?: mark.enabled
        mark.backgroundColor = backgroundColor ?: mark.backgroundColor
        mark.cornerRadius = backgroundCorner ?: mark.cornerRadius
        mark.areaBottom = bgBottom ?: mark.areaBottom
        mark.areaLeft = bgLeft ?: mark.areaLeft
        mark.areaRight = bgRight ?: mark.areaRight
        mark.areaTop = bgTop ?: mark.areaTop
        mark.fontName = fontName ?: mark.fontName
        mark.underline = hasUnderLine ?: mark.underline
        mark.offsetX = horizonGapPercent ?: mark.offsetX
        mark.scale = imageScale ?: mark.scale
        mark.bold = isBold ?: mark.bold
        mark.italic = isItalic ?: mark.italic
        // isNewAdd fills autoColor and isPreviewed fills useRelativeY, while bAutoColor fills
        // colorFromImage. These pairings must stay the same as in toJson for a round trip to keep
        // each value in its property.
        mark.autoColor = isNewAdd ?: mark.autoColor
        mark.useRelativeY = isPreviewed ?: mark.useRelativeY
        mark.maxWidthRatio = maxWidth ?: mark.maxWidthRatio
        mark.renderMode = nMode ?: mark.renderMode
        mark.corners = points ?: mark.corners
        mark.exifTag = tag ?: mark.exifTag
        // The text key sets text. When the key is absent, the fallback is the new object's
        // displayText, and toJson writes displayText, not text, under this same key.
        mark.text = text ?: mark.displayText
        mark.textColor = textColor ?: mark.textColor
        mark.padding = textPadding ?: mark.padding
        mark.textSize = textSize ?: mark.textSize
        mark.strokeColor = textStrokeColor ?: mark.strokeColor
        mark.strokeWidth = textStrokeWidth ?: mark.strokeWidth
        mark.style = textStyle ?: mark.style
        mark.textScale = textWScale ?: mark.textScale
        mark.offsetY = verticalGapPercent ?: mark.offsetY
        mark.rectBottom = wmBottom ?: mark.rectBottom
        mark.rectLeft = wmLeft ?: mark.rectLeft
        mark.rectRight = wmRight ?: mark.rectRight
        mark.rectTop = wmTop ?: mark.rectTop
        mark.wmType = wmType ?: mark.wmType
        mark.startXRatio = xStartPercent ?: mark.startXRatio
        mark.startYRatio = yStartPercent ?: mark.startYRatio
        // Returns a new object on every call, and nothing is cached between reads.
        return mark
    }

    /**
     * Writes one JSON object holding all 38 keys in the order of options, whatever their values,
     * so the output always carries the full set even when a field still holds its default.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: DateWatermark?) {
        // A null value is refused here. A caller that may pass null must use the adapter returned
        // by nullSafe(), which writes JSON null itself and never reaches this check.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each pair writes the key first and then its value through the same shared adapter used
        // for reading, so each type is encoded the way fromJson expects it.
        writer.name("alpha"); intAdapter.toJson(writer, value.alpha)
        writer.name("angle"); floatAdapter.toJson(writer, value.degree)
        writer.name("bAutoColor"); booleanAdapter.toJson(writer, value.colorFromImage)
        writer.name("bShow"); booleanAdapter.toJson(writer, value.enabled)
        writer.name("backgroundColor"); intAdapter.toJson(writer, value.backgroundColor)
        writer.name("backgroundCorner"); floatAdapter.toJson(writer, value.cornerRadius)
        writer.name("bgBottom"); floatAdapter.toJson(writer, value.areaBottom)
        writer.name("bgLeft"); floatAdapter.toJson(writer, value.areaLeft)
        writer.name("bgRight"); floatAdapter.toJson(writer, value.areaRight)
        writer.name("bgTop"); floatAdapter.toJson(writer, value.areaTop)
        writer.name("fontName"); stringAdapter.toJson(writer, value.fontName)
        writer.name("hasUnderLine"); booleanAdapter.toJson(writer, value.underline)
        writer.name("horizonGapPercent"); intAdapter.toJson(writer, value.offsetX)
        writer.name("imageScale"); doubleAdapter.toJson(writer, value.scale)
        writer.name("isBold"); booleanAdapter.toJson(writer, value.bold)
        writer.name("isItalic"); booleanAdapter.toJson(writer, value.italic)
        writer.name("isNewAdd"); booleanAdapter.toJson(writer, value.autoColor)
        writer.name("isPreviewed"); booleanAdapter.toJson(writer, value.useRelativeY)
        writer.name("maxWidth"); floatAdapter.toJson(writer, value.maxWidthRatio)
        writer.name("nMode"); intAdapter.toJson(writer, value.renderMode)
        writer.name("points"); floatArrayAdapter.toJson(writer, value.corners)
        writer.name("tag"); stringAdapter.toJson(writer, value.exifTag)
        writer.name("text"); stringAdapter.toJson(writer, value.displayText)
        writer.name("textColor"); intAdapter.toJson(writer, value.textColor)
        writer.name("textPadding"); intAdapter.toJson(writer, value.padding)
        writer.name("textSize"); floatAdapter.toJson(writer, value.textSize)
        writer.name("textStrokeColor"); intAdapter.toJson(writer, value.strokeColor)
        writer.name("textStrokeWidth"); floatAdapter.toJson(writer, value.strokeWidth)
        writer.name("textStyle"); paintStyleAdapter.toJson(writer, value.style)
        writer.name("textWScale"); doubleAdapter.toJson(writer, value.textScale)
        writer.name("verticalGapPercent"); intAdapter.toJson(writer, value.offsetY)
        writer.name("wmBottom"); floatAdapter.toJson(writer, value.rectBottom)
        writer.name("wmLeft"); floatAdapter.toJson(writer, value.rectLeft)
        writer.name("wmRight"); floatAdapter.toJson(writer, value.rectRight)
        writer.name("wmTop"); floatAdapter.toJson(writer, value.rectTop)
        writer.name("wmType"); intAdapter.toJson(writer, value.wmType)
        writer.name("xStartPercent"); floatAdapter.toJson(writer, value.startXRatio)
        writer.name("yStartPercent"); floatAdapter.toJson(writer, value.startYRatio)
        // Closes the object opened above, and the writer must have received exactly one value
        // after each name.
        writer.endObject()
    }

    /**
     * Label returned when the adapter is printed, for instance in logs.
     */
    override fun toString(): String = "GeneratedJsonAdapter(DateWatermark)"
}
