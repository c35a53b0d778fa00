/*
 * Converts WaterMark objects to and from JSON objects with Moshi, mapping 38 fixed JSON keys onto
 * WaterMark properties, some of which have different names. fromJson matches each incoming key
 * against a prebuilt options table and keeps the decoded value in a local variable. It then builds
 * the object from wmType alone, either through the one-argument constructor or through a reflected
 * defaults constructor that is cached in constructorRef. Afterwards it copies each key that was
 * present onto the new object. toJson writes every key, in the same order as the options table,
 * from the current property values.
 */
package cn.calmebex.photomarker.dt

import android.graphics.Paint
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Each instance takes its value adapters from the Moshi passed in, once, at construction. After
 * that, reading and writing only use those fields plus the lazily cached constructor.
 */
class WaterMarkJsonAdapter(moshi: Moshi) : JsonAdapter<WaterMark>() {
    /**
     * The position of each name here is the index that selectName returns, and fromJson's when
     * branches are numbered to match. Inserting, removing or reordering a name without renumbering
     * the branches would route values into the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "wmType",
        "alpha",
        "angle",
        "bAutoColor",
        "bShow",
        "backgroundColor",
        "backgroundCorner",
        "bgBottom",
        "bgLeft",
        "bgRight",
        "bgTop",
        "fontName",
        "hasUnderLine",
        "horizonGapPercent",
        "imageScale",
        "isBold",
        "isItalic",
        "isNewAdd",
        "isPreviewed",
        "maxWidth",
        "nMode",
        "points",
        "tag",
        "text",
        "textColor",
        "textPadding",
        "textSize",
        "textStrokeColor",
        "textStrokeWidth",
        "textStyle",
        "textWScale",
        "verticalGapPercent",
        "wmBottom",
        "wmLeft",
        "wmRight",
        "wmTop",
        "xStartPercent",
        "yStartPercent"
    )

    /**
     * One adapter per value type is shared by every key of that type. The name given as the last
     * argument ("wmType", "angle", and so on) is passed to Moshi as a field name for this lookup,
     * although the same adapter also decodes other keys.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "wmType")
    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "angle")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "bAutoColor")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "fontName")
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "imageScale")
    private val floatArrayAdapter: JsonAdapter<FloatArray> =
        moshi.adapter(FloatArray::class.java, emptySet(), "points")
    private val paintStyleAdapter: JsonAdapter<Paint.Style> =
        moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")

    @Volatile
    private var constructorRef: Constructor<WaterMark>? = null

    /**
     * Reads one JSON object. Keys that are missing leave the constructor's value in place. Unknown
     * keys are skipped. A key given twice keeps its last value. A JSON null for any known key
     * throws through Util.unexpectedNull instead of being stored.
     */
    override fun fromJson(reader: JsonReader): WaterMark {
        var result: WaterMark? = null
        // It starts at 0 rather than null because it is passed positionally to the reflected
        // constructor, whose first parameter is a primitive int. If wmType is absent, the 0 is
        // only a placeholder that the mask tells the constructor to replace with its default.
        var wmType: Int? = 0
        var alpha: Int? = null
        var degree: Float? = null
        var colorFromImage: Boolean? = null
        var enabled: Boolean? = null
        var backgroundColor: Int? = null
        var cornerRadius: Float? = null
        var bottom: Float? = null
        var left: Float? = null
        var right: Float? = null
        var top: Float? = null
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
        var xStartPercent: Float? = null
        var yStartPercent: Float? = null
        reader.beginObject()
        // Used as a bit set of constructor parameters that still need their Kotlin default, with
        // bit 0 standing for wmType. -1 has every bit set, so at the start every parameter is
        // marked as defaulted.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a name outside options. Both the name and its
                    // whole value, including any nested object or array, must be consumed so the
                    // reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // wmType is the only key that changes how the object is constructed. Every
                    // other key is only buffered here and applied after construction.
                    wmType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "wmType",
                        "wmType",
                        reader
                    )
                    // -0x2 is all bits except bit 0, so this clears the wmType flag. For example,
                    // -1 (…1111) becomes -2 (…1110), which is the value the check after the loop
                    // looks for.
                    mask = (mask and -0x2)
                }

                // The same pattern repeats through branch 37: decode with the adapter for the
                // property's type, throw on a JSON null, and otherwise overwrite the local
                // variable. A repeated key therefore replaces the earlier value.
                1 -> alpha = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "alpha",
                    "alpha",
                    reader
                )

                2 -> degree = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "angle",
                    "angle",
                    reader
                )

                3 -> colorFromImage =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bAutoColor",
                        "bAutoColor",
                        reader
                    )

                4 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bShow",
                    "bShow",
                    reader
                )

                5 -> backgroundColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "backgroundColor",
                    "backgroundColor",
                    reader
                )

                6 -> cornerRadius = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "backgroundCorner",
                    "backgroundCorner",
                    reader
                )

                7 -> bottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgBottom",
                    "bgBottom",
                    reader
                )

                8 -> left = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgLeft",
                    "bgLeft",
                    reader
                )

                9 -> right = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgRight",
                    "bgRight",
                    reader
                )

                10 -> top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "bgTop",
                    "bgTop",
                    reader
                )

                11 -> fontName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fontName",
                    "fontName",
                    reader
                )

                12 -> hasUnderLine = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasUnderLine",
                    "hasUnderLine",
                    reader
                )

                13 -> horizonGapPercent =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "horizonGapPercent",
                        "horizonGapPercent",
                        reader
                    )

                14 -> imageScale = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "imageScale",
                    "imageScale",
                    reader
                )

                15 -> isBold = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isBold",
                    "isBold",
                    reader
                )

                16 -> isItalic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isItalic",
                    "isItalic",
                    reader
                )

                17 -> isNewAdd = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isNewAdd",
                    "isNewAdd",
                    reader
                )

                18 -> isPreviewed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isPreviewed",
                    "isPreviewed",
                    reader
                )

                19 -> maxWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "maxWidth",
                    "maxWidth",
                    reader
                )

                20 -> nMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "nMode",
                    "nMode",
                    reader
                )

                21 -> points = floatArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "points",
                    "points",
                    reader
                )

                22 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "tag",
                    "tag",
                    reader
                )

                23 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "text",
                    "text",
                    reader
                )

                24 -> textColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textColor",
                    "textColor",
                    reader
                )

                25 -> textPadding = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textPadding",
                    "textPadding",
                    reader
                )

                26 -> textSize = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textSize",
                    "textSize",
                    reader
                )

                27 -> textStrokeColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textStrokeColor",
                    "textStrokeColor",
                    reader
                )

                28 -> textStrokeWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textStrokeWidth",
                    "textStrokeWidth",
                    reader
                )

                29 -> textStyle = paintStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textStyle",
                    "textStyle",
                    reader
                )

                30 -> textWScale = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "textWScale",
                    "textWScale",
                    reader
                )

                31 -> verticalGapPercent =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "verticalGapPercent",
                        "verticalGapPercent",
                        reader
                    )

                32 -> wmBottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmBottom",
                    "wmBottom",
                    reader
                )

                33 -> wmLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmLeft",
                    "wmLeft",
                    reader
                )

                34 -> wmRight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmRight",
                    "wmRight",
                    reader
                )

                35 -> wmTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "wmTop",
                    "wmTop",
                    reader
                )

                36 -> xStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "xStartPercent",
                    "xStartPercent",
                    reader
                )

                37 -> yStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "yStartPercent",
                    "yStartPercent",
                    reader
                )
            }
        }

        // This consumes the closing brace. It must come after the loop has drained every name, or
        // the reader would reject the call.
        reader.endObject()

        // wmType was read: use the primary constructor, otherwise let the defaults constructor fill it in
        if (mask == -2) {
            result = WaterMark(wmType!!)
        } else {
            // The reflected constructor is looked up at most once per adapter in normal use. Later
            // calls reuse the cached reference instead of searching the declared constructors
            // again.
            var constructor = constructorRef
            if (constructor == null) {
                // This asks for the constructor that Kotlin generates for default arguments. Its
                // signature is the int wmType, an int bitmask of parameters to default, and the
                // DefaultConstructorMarker type from Util. The lookup throws NoSuchMethodException
                // if WaterMark's primary constructor does not have exactly that shape.
                constructor = WaterMark::class.java.getDeclaredConstructor(
                    Int::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = constructor
            }
            // Example: a JSON object with no wmType key leaves mask at -1, so this calls
            // newInstance(0, -1, null). Bit 0 is set, so the constructor ignores the 0 and uses
            // WaterMark's default for wmType. The final null fills the marker parameter.
            result = constructor.newInstance(wmType, mask, null)
        }

        // Each buffered value that was read replaces the property. Otherwise the property is
        // assigned its own current value, so whatever the constructor set stays. These assignments
        // run after construction, so they override any value the constructor computed for the same
        // property.
        result.alpha = alpha ?: result.alpha
        result.degree = degree ?: result.degree
        result.colorFromImage = colorFromImage ?: result.colorFromImage
        result.enabled = enabled ?: result.enabled
        result.backgroundColor = backgroundColor ?: result.backgroundColor
        result.cornerRadius = cornerRadius ?: result.cornerRadius
        // The bgBottom, bgLeft, bgRight and bgTop keys land in the area* properties, while the wm*
        // keys further down land in the rect* properties.
        result.areaBottom = bottom ?: result.areaBottom
        result.areaLeft = left ?: result.areaLeft
        result.areaRight = right ?: result.areaRight
        result.areaTop = top ?: result.areaTop
        result.fontName = fontName ?: result.fontName
        result.underline = hasUnderLine ?: result.underline
        // JSON key names and property names differ from here on. horizonGapPercent fills offsetX,
        // isNewAdd fills autoColor, isPreviewed fills useRelativeY, nMode fills renderMode, points
        // fills corners, and tag fills exifTag. Any rename must change both this mapping and the
        // matching writer.name call in toJson.
        result.offsetX = horizonGapPercent ?: result.offsetX
        result.scale = imageScale ?: result.scale
        result.bold = isBold ?: result.bold
        result.italic = isItalic ?: result.italic
        result.autoColor = isNewAdd ?: result.autoColor
        result.useRelativeY = isPreviewed ?: result.useRelativeY
        result.maxWidthRatio = maxWidth ?: result.maxWidthRatio
        result.renderMode = nMode ?: result.renderMode
        result.corners = points ?: result.corners
        result.exifTag = tag ?: result.exifTag
        // The fallback reads displayText while the assignment targets text. When the key is
        // absent, whatever displayText returns at this point is written into text.
        result.text = text ?: result.displayText
        result.textColor = textColor ?: result.textColor
        result.padding = textPadding ?: result.padding
        result.textSize = textSize ?: result.textSize
        result.strokeColor = textStrokeColor ?: result.strokeColor
        result.strokeWidth = textStrokeWidth ?: result.strokeWidth
        result.style = textStyle ?: result.style
        result.textScale = textWScale ?: result.textScale
        result.offsetY = verticalGapPercent ?: result.offsetY
        result.rectBottom = wmBottom ?: result.rectBottom
        result.rectLeft = wmLeft ?: result.rectLeft
        result.rectRight = wmRight ?: result.rectRight
        result.rectTop = wmTop ?: result.rectTop
        result.startXRatio = xStartPercent ?: result.startXRatio
        result.startYRatio = yStartPercent ?: result.startYRatio

        return result
    }

    /**
     * Writes every key on every call, including properties that still hold defaults, so the output
     * always has the full set of 38 names. A null WaterMark is rejected here; callers that need
     * null support must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: WaterMark?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are emitted in the same order as the options table. fromJson does not depend on
        // that order, since it matches keys by name, so the order only affects how the output
        // looks.
        writer.beginObject()
        writer.name("wmType")
        intAdapter.toJson(writer, value.wmType)
        writer.name("alpha")
        intAdapter.toJson(writer, value.alpha)
        writer.name("angle")
        floatAdapter.toJson(writer, value.degree)
        writer.name("bAutoColor")
        booleanAdapter.toJson(writer, value.colorFromImage)
        writer.name("bShow")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("backgroundColor")
        intAdapter.toJson(writer, value.backgroundColor)
        writer.name("backgroundCorner")
        floatAdapter.toJson(writer, value.cornerRadius)
        writer.name("bgBottom")
        floatAdapter.toJson(writer, value.areaBottom)
        writer.name("bgLeft")
        floatAdapter.toJson(writer, value.areaLeft)
        writer.name("bgRight")
        floatAdapter.toJson(writer, value.areaRight)
        writer.name("bgTop")
        floatAdapter.toJson(writer, value.areaTop)
        writer.name("fontName")
        stringAdapter.toJson(writer, value.fontName)
        writer.name("hasUnderLine")
        booleanAdapter.toJson(writer, value.underline)
        writer.name("horizonGapPercent")
        intAdapter.toJson(writer, value.offsetX)
        writer.name("imageScale")
        doubleAdapter.toJson(writer, value.scale)
        writer.name("isBold")
        booleanAdapter.toJson(writer, value.bold)
        writer.name("isItalic")
        booleanAdapter.toJson(writer, value.italic)
        writer.name("isNewAdd")
        booleanAdapter.toJson(writer, value.autoColor)
        writer.name("isPreviewed")
        booleanAdapter.toJson(writer, value.useRelativeY)
        writer.name("maxWidth")
        floatAdapter.toJson(writer, value.maxWidthRatio)
        writer.name("nMode")
        intAdapter.toJson(writer, value.renderMode)
        writer.name("points")
        // The corners array goes out under the points key, through the same FloatArray adapter
        // that fromJson uses to read it back.
        floatArrayAdapter.toJson(writer, value.corners)
        writer.name("tag")
        stringAdapter.toJson(writer, value.exifTag)
        writer.name("text")
        // The text key is written from displayText, and fromJson reads the same key into the text
        // property.
        stringAdapter.toJson(writer, value.displayText)
        writer.name("textColor")
        intAdapter.toJson(writer, value.textColor)
        writer.name("textPadding")
        intAdapter.toJson(writer, value.padding)
        writer.name("textSize")
        floatAdapter.toJson(writer, value.textSize)
        writer.name("textStrokeColor")
        intAdapter.toJson(writer, value.strokeColor)
        writer.name("textStrokeWidth")
        floatAdapter.toJson(writer, value.strokeWidth)
        writer.name("textStyle")
        paintStyleAdapter.toJson(writer, value.style)
        writer.name("textWScale")
        doubleAdapter.toJson(writer, value.textScale)
        writer.name("verticalGapPercent")
        intAdapter.toJson(writer, value.offsetY)
        writer.name("wmBottom")
        floatAdapter.toJson(writer, value.rectBottom)
        writer.name("wmLeft")
        floatAdapter.toJson(writer, value.rectLeft)
        writer.name("wmRight")
        floatAdapter.toJson(writer, value.rectRight)
        writer.name("wmTop")
        floatAdapter.toJson(writer, value.rectTop)
        writer.name("xStartPercent")
        floatAdapter.toJson(writer, value.startXRatio)
        writer.name("yStartPercent")
        floatAdapter.toJson(writer, value.startYRatio)
        writer.endObject()
    }

    /**
     * This label is what Moshi and debugging output show when they print the adapter, for instance
     * in error messages that name the adapter that failed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(WaterMark)"
}
