/*
 * Converts ImageWaterMark objects to and from JSON objects with Moshi, pairing each of 39 fixed
 * JSON keys with one property. The constructor looks up one Moshi adapter per value type, and
 * every key of that type then shares it in both directions. fromJson reads keys into local
 * nullable slots, then builds a default ImageWaterMark and overwrites only what the JSON supplied,
 * so absent keys keep the object's defaults. toJson writes the same 39 keys that fromJson
 * recognises, in the same order as the options list. Many JSON keys differ from the property they
 * fill, for example angle maps to degree and bShow to enabled.
 */
package cn.calmebex.photomarker.dt

import android.graphics.Paint
import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The only state is the options table and the value adapters, all set once in the constructor and
 * only read afterwards by fromJson and toJson.
 */
class ImageWaterMarkJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageWaterMark>() {
    /**
     * The position of each name is the index that selectName returns, and the when branches in
     * fromJson are keyed on those indexes: name 0 is imageUri and name 38 is yStartPercent.
     * Inserting, removing or reordering a name here without renumbering those branches sends
     * values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imageUri",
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
        "wmType",
        "xStartPercent",
        "yStartPercent")

    /**
     * Each adapter is shared by every key of its type; the third argument only names one of those
     * keys for Moshi's lookup errors, so intAdapter also serves backgroundColor, nMode, wmType and
     * the other Int keys.
     */
    private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "imageUri")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "alpha")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "angle")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "bAutoColor")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fontName")

    /**
     * imageScale and textWScale go through this Double adapter while the other decimals use Float,
     * so scale and textScale are read and written as doubles.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "imageScale")

    private val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java, emptySet(), "points")

    private val styleAdapter: JsonAdapter<Paint.Style> = moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("ImageWaterMark").append(')')
    }

    /**
     * Keys may arrive in any order. An unknown key is skipped, a repeated key overwrites the
     * earlier value, and an explicit null on any key except imageUri throws a JsonDataException
     * naming the key and path. For example {"alpha":128,"foo":1} yields a default ImageWaterMark
     * with only alpha changed to 128.
     */
    override fun fromJson(reader: JsonReader): ImageWaterMark {
        // set once "imageUri" was present, since its value may be null
        var mask0 = 0

        // A null local means the key was absent, because null JSON values are rejected for every
        // slot except imageUri; the apply block below relies on this to choose between the parsed
        // value and the default.
        var imageUri: Uri? = null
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

        // Throws if the next token is not the start of an object, so a JSON array or scalar fails
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 when
            // the key is not in the list, in which case no name is consumed.
            when (reader.selectName(options)) {
                0 -> {
                    imageUri = uriAdapter.fromJson(reader)
                    // Bit 0 is set even when the value was null, so {"imageUri":null} overwrites
                    // the default with null while a missing key leaves the default in place.
                    mask0 = mask0 or 0x1
                }
                1 -> {
                    // The Elvis throw turns a JSON null into an error instead of leaving the slot
                    // null, which would look like a missing key; the same pattern repeats for
                    // every key below.
                    alpha = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha", "alpha", reader)
                }
                2 -> {
                    angle = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle", "angle", reader)
                }
                3 -> {
                    bAutoColor = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bAutoColor", "bAutoColor", reader)
                }
                4 -> {
                    bShow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShow", "bShow", reader)
                }
                5 -> {
                    backgroundColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                }
                6 -> {
                    backgroundCorner = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundCorner", "backgroundCorner", reader)
                }
                7 -> {
                    bgBottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgBottom", "bgBottom", reader)
                }
                8 -> {
                    bgLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgLeft", "bgLeft", reader)
                }
                9 -> {
                    bgRight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgRight", "bgRight", reader)
                }
                10 -> {
                    bgTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgTop", "bgTop", reader)
                }
                11 -> {
                    fontName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontName", "fontName", reader)
                }
                12 -> {
                    hasUnderLine = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasUnderLine", "hasUnderLine", reader)
                }
                13 -> {
                    horizonGapPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("horizonGapPercent", "horizonGapPercent", reader)
                }
                14 -> {
                    imageScale = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageScale", "imageScale", reader)
                }
                15 -> {
                    isBold = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBold", "isBold", reader)
                }
                16 -> {
                    isItalic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isItalic", "isItalic", reader)
                }
                17 -> {
                    isNewAdd = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNewAdd", "isNewAdd", reader)
                }
                18 -> {
                    isPreviewed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPreviewed", "isPreviewed", reader)
                }
                19 -> {
                    maxWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxWidth", "maxWidth", reader)
                }
                20 -> {
                    nMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nMode", "nMode", reader)
                }
                21 -> {
                    // points must be a JSON array that the FloatArray adapter accepts; it later
                    // replaces corners as a whole rather than element by element.
                    points = floatArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points", "points", reader)
                }
                22 -> {
                    tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                }
                23 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                24 -> {
                    textColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColor", "textColor", reader)
                }
                25 -> {
                    textPadding = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textPadding", "textPadding", reader)
                }
                26 -> {
                    textSize = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textSize", "textSize", reader)
                }
                27 -> {
                    textStrokeColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStrokeColor", "textStrokeColor", reader)
                }
                28 -> {
                    textStrokeWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStrokeWidth", "textStrokeWidth", reader)
                }
                29 -> {
                    textStyle = styleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStyle", "textStyle", reader)
                }
                30 -> {
                    textWScale = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textWScale", "textWScale", reader)
                }
                31 -> {
                    verticalGapPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalGapPercent", "verticalGapPercent", reader)
                }
                32 -> {
                    wmBottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmBottom", "wmBottom", reader)
                }
                33 -> {
                    wmLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmLeft", "wmLeft", reader)
                }
                34 -> {
                    wmRight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmRight", "wmRight", reader)
                }
                35 -> {
                    wmTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmTop", "wmTop", reader)
                }
                36 -> {
                    wmType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmType", "wmType", reader)
                }
                37 -> {
                    xStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xStartPercent", "xStartPercent", reader)
                }
                38 -> {
                    yStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yStartPercent", "yStartPercent", reader)
                }
                -1 -> {
                    // Because selectName consumed nothing for an unknown key, both the name and
                    // its value, including any nested object or array, must be skipped to reach
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the caller's reader ends up positioned after this object.
        reader.endObject()

        // The no-argument constructor supplies every fallback. Each assignment below writes back
        // either the parsed local or the property's current value, so a missing key leaves that
        // property unchanged.
        return ImageWaterMark().apply {
            // With bit 0 clear, the property is assigned to itself; with it set, even a parsed
            // null is stored.
            this.imageUri = if (mask0 and 0x1 == 0) this.imageUri else imageUri
            this.alpha = alpha ?: this.alpha
            degree = angle ?: this.degree
            this.colorFromImage = bAutoColor ?: this.colorFromImage
            this.enabled = bShow ?: this.enabled
            this.backgroundColor = backgroundColor ?: this.backgroundColor
            this.cornerRadius = backgroundCorner ?: this.cornerRadius
            this.areaBottom = bgBottom ?: this.areaBottom
            this.areaLeft = bgLeft ?: this.areaLeft
            this.areaRight = bgRight ?: this.areaRight
            this.areaTop = bgTop ?: this.areaTop
            this.fontName = fontName ?: this.fontName
            this.underline = hasUnderLine ?: this.underline
            // horizonGapPercent is an Int that lands in offsetX, and verticalGapPercent likewise
            // lands in offsetY further down; toJson writes both back from those same properties.
            offsetX = horizonGapPercent ?: offsetX
            this.scale = imageScale ?: this.scale
            this.bold = isBold ?: this.bold
            this.italic = isItalic ?: this.italic
            // isNewAdd and isPreviewed set autoColor and useRelativeY, and toJson writes those
            // properties back under the same keys, so any change to this pairing must be made on
            // both sides together.
            this.autoColor = isNewAdd ?: this.autoColor
            this.useRelativeY = isPreviewed ?: this.useRelativeY
            this.maxWidthRatio = maxWidth ?: this.maxWidthRatio
            // renderMode, degree, offsetX, offsetY and exifTag are assigned without this. and
            // still resolve to the new object because no local has those names; adding such a
            // local would redirect the assignment to the local instead.
            renderMode = nMode ?: renderMode
            this.corners = points ?: this.corners
            exifTag = tag ?: exifTag
            // A missing "text" key feeds displayText back into setText. This only round-trips
            // if getDisplayText returns what setText stored.
            this.text = text ?: displayText
            this.textColor = textColor ?: this.textColor
            this.padding = textPadding ?: this.padding
            this.textSize = textSize ?: this.textSize
            this.strokeColor = textStrokeColor ?: this.strokeColor
            this.strokeWidth = textStrokeWidth ?: this.strokeWidth
            this.style = textStyle ?: this.style
            this.textScale = textWScale ?: this.textScale
            offsetY = verticalGapPercent ?: offsetY
            this.rectBottom = wmBottom ?: this.rectBottom
            this.rectLeft = wmLeft ?: this.rectLeft
            this.rectRight = wmRight ?: this.rectRight
            this.rectTop = wmTop ?: this.rectTop
            this.wmType = wmType ?: this.wmType
            this.startXRatio = xStartPercent ?: startXRatio
            this.startYRatio = yStartPercent ?: startYRatio
        }
    }

    /**
     * Every property that fromJson fills is written here under the same key it is read from, so
     * the two methods must change together.
     */
    override fun toJson(writer: JsonWriter, value: ImageWaterMark?) {
        if (value == null) {
            // Rejects null before beginObject, so nothing reaches the stream on this path.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("imageUri")
        // imageUri is the one value whose null fromJson accepts; every other key below must read
        // back as non-null or the read throws.
        uriAdapter.toJson(writer, value.imageUri)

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
        // offsetX goes out under horizonGapPercent through the Int adapter, matching the branch
        // that reads it.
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
        // corners is written through the FloatArray adapter under the key points, which fromJson
        // reads back into corners.
        floatArrayAdapter.toJson(writer, value.corners)

        writer.name("tag")
        stringAdapter.toJson(writer, value.exifTag)

        writer.name("text")
        // The text comes from displayText rather than a plain field, which keeps it symmetric
        // with the setText call in fromJson.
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
        // style is written under textStyle by whichever adapter this Moshi instance resolves for
        // Paint.Style.
        styleAdapter.toJson(writer, value.style)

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

        writer.name("wmType")
        intAdapter.toJson(writer, value.wmType)

        writer.name("xStartPercent")
        floatAdapter.toJson(writer, value.startXRatio)

        writer.name("yStartPercent")
        floatAdapter.toJson(writer, value.startYRatio)

        writer.endObject()
    }
}
