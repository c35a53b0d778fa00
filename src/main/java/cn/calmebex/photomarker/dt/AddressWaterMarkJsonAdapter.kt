/*
 * Converts AddressWaterMark objects to and from one flat JSON object using Moshi. Reading matches
 * each key against a fixed options table and decodes its value with one of seven shared type
 * adapters into a local nullable holder. It then builds a fresh AddressWaterMark and copies over
 * only the holders that were filled, so absent keys keep the constructor defaults. Writing emits a
 * name for every key in table order, each taken from the matching property. Many JSON keys differ
 * from the property they fill, so the key-to-property pairing in fromJson and in toJson must be
 * kept in step by hand.
 */
package cn.calmebex.photomarker.dt

import android.graphics.Paint

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

/**
 * Each JSON key lives in three places: the options table, a numbered branch in fromJson, and a
 * name() call in toJson. Adding or renaming a field needs all three changed together.
 */
class AddressWaterMarkJsonAdapter(moshi: Moshi) : JsonAdapter<AddressWaterMark>() {

    /**
     * selectName returns a key's position in this list, so the order here fixes the branch numbers
     * 0 to 43 in fromJson. For example "alpha" sits at index 6 and is handled by branch 6.
     * Inserting a key mid-list shifts every later index and breaks all later branches.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "bShowAddressIcon", "bShowAdmin", "bShowCountry", "bShowFeature", "bShowLocal",
        "bShowRoad", "alpha", "angle", "bAutoColor", "bShow", "backgroundColor", "backgroundCorner",
        "bgBottom", "bgLeft", "bgRight", "bgTop", "fontName", "hasUnderLine", "horizonGapPercent", "imageScale",
        "isBold", "isItalic", "isNewAdd",
        "isPreviewed", "maxWidth", "nMode", "points", "tag", "text", "textColor", "textPadding", "textSize", "textStrokeColor",
        "textStrokeWidth", "textStyle", "textWScale", "verticalGapPercent", "wmBottom", "wmLeft", "wmRight", "wmTop", "wmType", "xStartPercent",
        "yStartPercent"
    )

    /**
     * The third argument is only a field name Moshi uses to describe lookup failures. This one
     * adapter is reused for every Boolean key, not just the key it names.
     */
    val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "bShowAddressIcon")
    /**
     * Shared by every Int key, including colors, gaps, padding, mode and type.
     */
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "alpha")
    val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "angle")
    /**
     * Shared by the fontName, tag and text keys.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fontName")
    val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "imageScale")
    /**
     * Decodes the "points" key, a JSON array of numbers, into a FloatArray.
     */
    val floatArrayAdapter: JsonAdapter<FloatArray> = moshi.adapter(FloatArray::class.java, emptySet(), "points")
    /**
     * Used only for textStyle, which decodes into the android.graphics.Paint.Style enum.
     */
    val paintStyleAdapter: JsonAdapter<Paint.Style> = moshi.adapter(Paint.Style::class.java, emptySet(), "textStyle")


    /**
     * Reads exactly one JSON object. It throws if the next token is not an object, and it throws
     * if any known key holds JSON null. Util.unexpectedNull builds that exception with the key
     * name and the reader's path.
     */
    override fun fromJson(reader: JsonReader): AddressWaterMark {
        reader.beginObject()

        // Each holder stays null until its key is seen. Null therefore means "key absent", and
        // that is what lets the build step keep the default.
        var bShowAddressIcon: Boolean? = null
        var bShowAdmin: Boolean? = null
        var bShowCountry: Boolean? = null
        var bShowFeature: Boolean? = null
        var bShowLocal: Boolean? = null
        var bShowRoad: Boolean? = null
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

        // Keys may come in any order. A key given twice is decoded twice and the later value wins,
        // because the holder is simply overwritten.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // JSON null is not treated as absent. The throw turns it into an error, so
                    // {"bShowAddressIcon": null} fails where leaving the key out would not.
                    bShowAddressIcon = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowAddressIcon", "bShowAddressIcon", reader)
                }
                1 -> {
                    bShowAdmin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowAdmin", "bShowAdmin", reader)
                }
                2 -> {
                    bShowCountry = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowCountry", "bShowCountry", reader)

                }
                3 -> {
                    bShowFeature = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowFeature", "bShowFeature", reader)
                }
                4 -> {
                    bShowLocal = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowLocal", "bShowLocal", reader)
                }
                5 -> {
                    bShowRoad = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShowRoad", "bShowRoad", reader)
                }
                6 -> {
                    alpha = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha", "alpha", reader)
                }
                7 -> {
                    angle = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("angle", "angle", reader)
                }
                8 -> {
                    bAutoColor = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bAutoColor", "bAutoColor", reader)
                }
                9 -> {
                    bShow = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bShow", "bShow", reader)
                }

                10 -> {
                    // Colors are read as signed 32-bit ints. Opaque black therefore arrives as
                    // -16777216, the same number toJson writes for it.
                    backgroundColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                }

                11 -> {
                    backgroundCorner = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundCorner", "backgroundCorner", reader)
                }
                12 -> {
                    bgBottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgBottom", "bgBottom", reader)
                }
                13 -> {
                    bgLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgLeft", "bgLeft", reader)
                }
                14 -> {
                    bgRight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgRight", "bgRight", reader)
                }
                15 -> {
                    bgTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgTop", "bgTop", reader)
                }

                16 -> {
                    fontName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontName", "fontName", reader)
                }

                17 -> {
                    hasUnderLine = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasUnderLine", "hasUnderLine", reader)
                }
                18 -> {
                    horizonGapPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("horizonGapPercent", "horizonGapPercent", reader)
                }
                19 -> {
                    // Read as a Double, so a JSON 1 and a JSON 1.0 both give 1.0.
                    imageScale = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageScale", "imageScale", reader)
                }
                20 -> {
                    isBold = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBold", "isBold", reader)
                }
                21 -> {
                    isItalic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isItalic", "isItalic", reader)
                }
                22 -> {
                    isNewAdd = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNewAdd", "isNewAdd", reader)
                }

                23 -> {
                    isPreviewed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPreviewed", "isPreviewed", reader)
                }
                24 -> {
                    maxWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxWidth", "maxWidth", reader)
                }
                25 -> {
                    nMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nMode", "nMode", reader)
                }
                26 -> {
                    // A JSON null here throws like any other key. An empty array [] is accepted
                    // and yields a zero-length FloatArray.
                    points = floatArrayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("points", "points", reader)
                }
                27 -> {
                    tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                }
                28 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                29 -> {
                    textColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColor", "textColor", reader)
                }
                30 -> {
                    textPadding = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textPadding", "textPadding", reader)
                }
                31 -> {
                    textSize = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textSize", "textSize", reader)
                }
                32 -> {
                    textStrokeColor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStrokeColor", "textStrokeColor", reader)
                }
                33 -> {
                    textStrokeWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStrokeWidth", "textStrokeWidth", reader)
                }
                34 -> {
                    // A value the enum adapter cannot map fails the whole read rather than keeping
                    // the default style.
                    textStyle = paintStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStyle", "textStyle", reader)
                }
                35 -> {
                    textWScale = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textWScale", "textWScale", reader)
                }
                36 -> {
                    verticalGapPercent = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalGapPercent", "verticalGapPercent", reader)
                }
                37 -> {
                    wmBottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmBottom", "wmBottom", reader)
                }
                38 -> {
                    wmLeft = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmLeft", "wmLeft", reader)
                }
                39 -> {
                    wmRight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmRight", "wmRight", reader)
                }
                40 -> {
                    wmTop = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmTop", "wmTop", reader)
                }
                41 -> {
                    wmType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmType", "wmType", reader)
                }
                42 -> {
                    xStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("xStartPercent", "xStartPercent", reader)
                }
                43 -> {
                    yStartPercent = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yStartPercent", "yStartPercent", reader)
                }
                -1 -> {
                    // When selectName finds no match it leaves the name unread, so the name is
                    // skipped before the value. An unknown key such as "extra": {...} is dropped
                    // together with its whole nested value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Checks that the object closes here before anything is built, and consumes the closing
        // brace so the caller's reader is positioned after this object.
        reader.endObject()

        // A new AddressWaterMark starts with its own defaults, and each decoded holder overrides
        // one property through the Elvis fallback. For example, input {"alpha": 128} changes only
        // alpha and leaves every other property as the constructor set it.
        return AddressWaterMark().apply {
            // The JSON key is bShowAddressIcon but the property is showIcon. Lines below follow
            // the same key-to-property pairs that toJson writes.
            this.showIcon = bShowAddressIcon?:this.showIcon
            this.showAdmin = bShowAdmin?:this.showAdmin
            this.showCountry = bShowCountry?:this.showCountry
            this.showFeature = bShowFeature?:this.showFeature
            this.showLocal = bShowLocal?:this.showLocal
            this.showRoad = bShowRoad?:this.showRoad
            this.alpha = alpha?:this.alpha
            this.degree = angle?:this.degree
            this.colorFromImage = bAutoColor?:this.colorFromImage
            this.enabled = bShow?:this.enabled
            this.backgroundColor = backgroundColor?:this.backgroundColor
            this.cornerRadius = backgroundCorner?:this.cornerRadius
            this.areaBottom = bgBottom?:this.areaBottom
            this.areaLeft = bgLeft?:this.areaLeft
            this.areaRight = bgRight?:this.areaRight
            this.areaTop = bgTop?:this.areaTop
            this.fontName = fontName?:this.fontName
            this.underline = hasUnderLine?:this.underline
            this.offsetX = horizonGapPercent?:this.offsetX
            this.scale = imageScale?:this.scale
            this.bold = isBold?:this.bold
            this.italic = isItalic?:this.italic
            this.autoColor = isNewAdd?:this.autoColor
            this.useRelativeY = isPreviewed?:this.useRelativeY
            this.maxWidthRatio = maxWidth?:this.maxWidthRatio
            this.renderMode = nMode?:this.renderMode
            this.corners = points?:this.corners
            this.exifTag = tag?:this.exifTag
            this.text = text?:this.displayText
            this.textColor = textColor?:this.textColor
            this.padding = textPadding?:this.padding
            this.textSize = textSize?:this.textSize
            this.strokeColor = textStrokeColor?:this.strokeColor
            this.strokeWidth = textStrokeWidth?:this.strokeWidth
            this.style = textStyle?:this.style
            this.textScale = textWScale?:this.textScale
            this.offsetY = verticalGapPercent?:this.offsetY
            this.rectBottom = wmBottom?:this.rectBottom
            this.rectLeft = wmLeft?:this.rectLeft
            this.rectRight = wmRight?:this.rectRight
            this.rectTop = wmTop?:this.rectTop
            this.wmType = wmType?:this.wmType
            this.startXRatio = xStartPercent?:this.startXRatio
            this.startYRatio = yStartPercent?:this.startYRatio
        }
    }

    /**
     * Writes a name for every key on each call, including values equal to the defaults, in the
     * same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value: AddressWaterMark?) {
        // A null value is rejected instead of being written as JSON null. Any nullable use of this
        // type has to wrap the adapter with nullSafe().
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Each name() must be followed by exactly one value write. Dropping one would leave the
        // writer waiting for a value and make the next name() call fail.
        writer.name("bShowAddressIcon")
        booleanAdapter.toJson(writer, value.showIcon)
        writer.name("bShowAdmin")
        booleanAdapter.toJson(writer, value.showAdmin)
        writer.name("bShowCountry")
        booleanAdapter.toJson(writer, value.showCountry)
        writer.name("bShowFeature")
        booleanAdapter.toJson(writer, value.showFeature)
        writer.name("bShowLocal")
        booleanAdapter.toJson(writer, value.showLocal)
        writer.name("bShowRoad")
        booleanAdapter.toJson(writer, value.showRoad)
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
        // The FloatArray goes through the array adapter and comes out as a JSON array of numbers,
        // matching what fromJson reads back for "points".
        floatArrayAdapter.toJson(writer, value.corners)
        writer.name("tag")
        stringAdapter.toJson(writer, value.exifTag)
        writer.name("text")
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
        writer.name("wmType")
        intAdapter.toJson(writer, value.wmType)
        writer.name("xStartPercent")
        floatAdapter.toJson(writer, value.startXRatio)
        writer.name("yStartPercent")
        floatAdapter.toJson(writer, value.startYRatio)
        // Closes the object opened by beginObject above, so every name written must already have
        // its value.
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the target type, with no field values in it.
     */
    override fun toString(): String = "GeneratedJsonAdapter(AddressWaterMark)"

}
