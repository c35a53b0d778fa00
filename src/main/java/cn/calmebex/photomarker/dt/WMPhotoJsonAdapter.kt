/*
 * Converts WMPhoto to and from a JSON object whose fifteen keys differ from the property names;
 * for example, "bSaved" maps to enabled and "nRotate" maps to count. fromJson reads each known key
 * into a local slot and skips unknown ones. It then starts from a fresh WMPhoto and overwrites
 * only the properties whose keys appeared, so absent keys keep that object's defaults. toJson
 * writes every property in the same fixed order as options. Nested types such as RectF, Uri and
 * the watermark classes go through adapters looked up from the Moshi instance, which must be able
 * to supply them.
 */
package cn.calmebex.photomarker.dt

import android.graphics.RectF
import android.net.Uri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WMPhotoJsonAdapter(moshi: Moshi) : JsonAdapter<WMPhoto>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must stay in this order; inserting a key shifts every later branch.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
            "_boundsList", "_wmsImage", "_wmsText", "addressWaterMark",
            "bSaved", "bShowAddress", "bShowAddressIcon", "bShowDate",
            "bShowWMText", "bmpBounds", "dateWaterMark", "displayName",
            "imageUri", "invisibleWM", "nRotate"
    )

    /**
     * Adapters declared with a nullable result serve properties that may hold null, while the
     * others feed properties that reject an explicit JSON null.
     */
    val boundsListAdapter: JsonAdapter<List<RectF>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RectF::class.java), emptySet(), "_boundsList")

    val wmsImageAdapter: JsonAdapter<List<ImageWaterMark>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ImageWaterMark::class.java), emptySet(), "_wmsImage")

    val wmsTextAdapter: JsonAdapter<List<WaterMark>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WaterMark::class.java), emptySet(), "_wmsText")

    val addressWaterMarkAdapter: JsonAdapter<AddressWaterMark?> =
            moshi.adapter(AddressWaterMark::class.java, emptySet(), "addressWaterMark")

    /**
     * One boolean adapter serves all five flag keys.
     */
    val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "bSaved")

    val rectFAdapter: JsonAdapter<RectF> =
            moshi.adapter(RectF::class.java, emptySet(), "bmpBounds")

    val dateWaterMarkAdapter: JsonAdapter<DateWatermark?> =
            moshi.adapter(DateWatermark::class.java, emptySet(), "dateWaterMark")

    val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "displayName")

    val uriAdapter: JsonAdapter<Uri> =
            moshi.adapter(Uri::class.java, emptySet(), "imageUri")

    val waterMarkAdapter: JsonAdapter<WaterMark?> =
            moshi.adapter(WaterMark::class.java, emptySet(), "invisibleWM")

    val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "nRotate")

    /**
     * fromJson throws on a JSON null for any non-null property, but never throws for a missing
     * key.
     */
    override fun fromJson(reader: JsonReader): WMPhoto {
        reader.beginObject()
        // Each nullable property pairs its slot with a Set flag, because null alone cannot tell an
        // absent key from an explicit JSON null; non-null properties use null to mean absent.
        var boundsList: List<RectF>? = null
        var boundsListSet = false
        var wmsImage: List<ImageWaterMark>? = null
        var wmsImageSet = false
        var wmsText: List<WaterMark>? = null
        var wmsTextSet = false
        var addressWaterMark: AddressWaterMark? = null
        var addressWaterMarkSet = false
        var bSaved: Boolean? = null
        var bShowAddress: Boolean? = null
        var bShowAddressIcon: Boolean? = null
        var bShowDate: Boolean? = null
        var bShowWMText: Boolean? = null
        var bmpBounds: RectF? = null
        var dateWaterMark: DateWatermark? = null
        var dateWaterMarkSet = false
        var displayName: String? = null
        var imageUri: Uri? = null
        var invisibleWM: WaterMark? = null
        var invisibleWMSet = false
        var nRotate: Int? = null
        // Keys may come in any order, and a repeated key is read again so that its last value
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is accepted here and later replaces the default list.
                    boundsList = boundsListAdapter.fromJson(reader)
                    boundsListSet = true
                }
                1 -> {
                    wmsImage = wmsImageAdapter.fromJson(reader)
                    wmsImageSet = true
                }
                2 -> {
                    wmsText = wmsTextAdapter.fromJson(reader)
                    wmsTextSet = true
                }
                3 -> {
                    addressWaterMark = addressWaterMarkAdapter.fromJson(reader)
                    addressWaterMarkSet = true
                }
                // The flags reject an explicit null, so a JSON null for any of them throws rather
                // than falling back to the default.
                4 -> bSaved = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bSaved", "bSaved", reader)
                5 -> bShowAddress = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bShowAddress", "bShowAddress", reader)
                6 -> bShowAddressIcon = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bShowAddressIcon", "bShowAddressIcon", reader)
                7 -> bShowDate = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bShowDate", "bShowDate", reader)
                8 -> bShowWMText = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bShowWMText", "bShowWMText", reader)
                9 -> bmpBounds = rectFAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bmpBounds", "bmpBounds", reader)
                10 -> {
                    dateWaterMark = dateWaterMarkAdapter.fromJson(reader)
                    dateWaterMarkSet = true
                }
                11 -> displayName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("displayName", "displayName", reader)
                12 -> imageUri = uriAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("imageUri", "imageUri", reader)
                13 -> {
                    invisibleWM = waterMarkAdapter.fromJson(reader)
                    invisibleWMSet = true
                }
                14 -> nRotate = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nRotate", "nRotate", reader)
            }
        }
        reader.endObject()

        // Properties absent from the JSON keep the defaults of a fresh WMPhoto
        val photo = WMPhoto()
        // For example, {"nRotate":3,"_wmsText":null} gives count 3 and allWatermarks null, while
        // every other property, including savedRects, keeps the value that WMPhoto() set.
        photo.savedRects = if (boundsListSet) boundsList else photo.savedRects
        // toMutableList copies the decoded list into a new mutable list, and a JSON null stays
        // null through the safe call.
        photo.savedImageWatermarks = if (wmsImageSet) wmsImage?.toMutableList() else photo.savedImageWatermarks
        photo.allWatermarks = if (wmsTextSet) wmsText else photo.allWatermarks
        photo.addressWatermark = if (addressWaterMarkSet) addressWaterMark else photo.addressWatermark
        // A Boolean slot is null only when its key was absent, so the elvis operator keeps the
        // default in exactly that case.
        photo.enabled = bSaved ?: photo.enabled
        photo.showAddress = bShowAddress ?: photo.showAddress
        photo.showAddressIcon = bShowAddressIcon ?: photo.showAddressIcon
        photo.showDate = bShowDate ?: photo.showDate
        photo.showDefaultText = bShowWMText ?: photo.showDefaultText
        photo.bounds = bmpBounds ?: photo.bounds
        photo.dateWatermark = if (dateWaterMarkSet) dateWaterMark else photo.dateWatermark
        // displayName, imageUri and nRotate follow the same rule, feeding name, uri and count.
        photo.name = displayName ?: photo.name
        photo.uri = imageUri ?: photo.uri
        photo.mainWatermark = if (invisibleWMSet) invisibleWM else photo.mainWatermark
        photo.count = nRotate ?: photo.count

        return photo
    }

    override fun toJson(writer: JsonWriter, value: WMPhoto?) {
        // A null photo throws, so callers that want null output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the order of options, and each property goes out under the key that
        // fromJson reads it from, so the two methods must change together.
        writer.beginObject()
        writer.name("_boundsList")
        boundsListAdapter.toJson(writer, value.savedRects)
        writer.name("_wmsImage")
        wmsImageAdapter.toJson(writer, value.savedImageWatermarks)
        writer.name("_wmsText")
        wmsTextAdapter.toJson(writer, value.allWatermarks)
        writer.name("addressWaterMark")
        addressWaterMarkAdapter.toJson(writer, value.addressWatermark)
        writer.name("bSaved")
        booleanAdapter.toJson(writer, value.enabled)
        writer.name("bShowAddress")
        booleanAdapter.toJson(writer, value.showAddress)
        writer.name("bShowAddressIcon")
        booleanAdapter.toJson(writer, value.showAddressIcon)
        writer.name("bShowDate")
        booleanAdapter.toJson(writer, value.showDate)
        writer.name("bShowWMText")
        booleanAdapter.toJson(writer, value.showDefaultText)
        writer.name("bmpBounds")
        rectFAdapter.toJson(writer, value.bounds)
        writer.name("dateWaterMark")
        dateWaterMarkAdapter.toJson(writer, value.dateWatermark)
        writer.name("displayName")
        stringAdapter.toJson(writer, value.name)
        writer.name("imageUri")
        uriAdapter.toJson(writer, value.uri)
        writer.name("invisibleWM")
        waterMarkAdapter.toJson(writer, value.mainWatermark)
        writer.name("nRotate")
        // count goes out under "nRotate", the key that fromJson maps back to count.
        intAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WMPhoto)"
}
