/*
 * Converts raw ExifInterface attribute strings into display text and maps tag names to Chinese
 * labels. formatTagValue is the entry point: it trims the value to check for emptiness, picks a
 * per-tag formatter, and falls back to the trimmed value for tags it does not list. Formatters
 * either map enumerated codes to text or parse values with parseRational and parseGpsCoordinate.
 * Some mappings come from Android string resources and some are fixed English text, and several
 * apply only when language is 1. The GPS coordinate and altitude formatters read the matching
 * reference attribute from the passed ExifInterface, so it must be the interface the value was
 * read from.
 */
@file:JvmName("ExifWriter")

package app.coroutine

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import cn.calmebex.photomarker.R

fun formatTagValue(context: Context, tag: String, value: String, ei: ExifInterface, language: Int) : String {
    val v = value.trim()
    if (v.isEmpty())
        return v
    // Tags with no branch here, such as TAG_MAKE or TAG_DATETIME, fall through to the trimmed
    // value.
    when(tag) {
        ExifInterface.TAG_FLASH -> return formatFlash(context, value, language)
        ExifInterface.TAG_GPS_LATITUDE -> return formatGpsLatitude(value, ei)
        ExifInterface.TAG_GPS_LATITUDE_REF -> return formatGpsLatitudeRef(value)
        ExifInterface.TAG_GPS_LONGITUDE -> return formatGpsLongitude(value, ei)
        ExifInterface.TAG_GPS_LONGITUDE_REF -> return formatGpsLongitudeRef(value)
        ExifInterface.TAG_GPS_ALTITUDE -> return formatGpsAltitude(value, ei)
        ExifInterface.TAG_GPS_ALTITUDE_REF -> return formatGpsAltitudeRef(value, language)
        ExifInterface.TAG_COMPONENTS_CONFIGURATION -> //图像信息转换
            return channelValue(value)
        ExifInterface.TAG_COMPRESSION -> return compression(value)
        ExifInterface.TAG_COLOR_SPACE -> return formatColorSpace(value)
        ExifInterface.TAG_EXPOSURE_PROGRAM -> return exposureProgram(context, value, language) // 曝光程序
        ExifInterface.TAG_EXPOSURE_TIME -> return exposureTime(value) // 快门速度 ?秒
        ExifInterface.TAG_F_NUMBER -> return formatFNumber(value) // 光圈
        ExifInterface.TAG_PLANAR_CONFIGURATION -> return planarConfiguration(value)
        ExifInterface.TAG_SCENE_TYPE -> return sceneType(context, value)
        ExifInterface.TAG_LIGHT_SOURCE-> //光源
            return lightSource(context, value, language)
        ExifInterface.TAG_PHOTOMETRIC_INTERPRETATION -> return photometricInterpretation(value)
        ExifInterface.TAG_METERING_MODE -> return meteringModeValue(context, value, language)//测光方法
        ExifInterface.TAG_WHITE_BALANCE -> return whiteBalance(context, value)
        ExifInterface.TAG_ORIENTATION -> return orientation(context, value)//方向
        ExifInterface.TAG_RESOLUTION_UNIT -> return formatResolutionUnit(context, value, language)//分辨率单位
        ExifInterface.TAG_X_RESOLUTION -> return formatXresolution(value)
        ExifInterface.TAG_Y_RESOLUTION -> return formatYResolution(value)
        ExifInterface.TAG_ISO_SPEED_RATINGS -> return ISOSpeedRatings(value)
        ExifInterface.TAG_APERTURE_VALUE -> return apertureValue(value)//最大光圈值
        ExifInterface.TAG_BRIGHTNESS_VALUE-> return brightnessValue(value)//亮度
        ExifInterface.TAG_MAX_APERTURE_VALUE -> return maxApertureValue(value)// 最大光圈
        ExifInterface.TAG_Y_CB_CR_POSITIONING -> return formatYcbcrPositioning(context, value, language)
        ExifInterface.TAG_SHUTTER_SPEED_VALUE -> return shutterSpeedValue(value) //快门速度
        ExifInterface.TAG_FOCAL_LENGTH -> return focalLength(value) //焦距
        "FlashPixVersion" -> return flashPixVersion(value)//FlashPix版本
        "PixelFormat" -> return pixelFormat(value)
        ExifInterface.TAG_SENSING_METHOD -> return sensingMethod(value)
    }
    return v
}

/**
 * Returns a fixed Chinese label for the listed tags and the tag name itself for any other,
 * independent of the language flag used by formatTagValue. Labels are not unique: GPS timestamp
 * and datestamp share one, as do light source and white balance, so a label cannot be mapped back
 * to a single tag.
 */
fun translateTagName(tag: String) : String {
    when (tag) {
        ExifInterface.TAG_IMAGE_WIDTH -> return "图像宽度"
        ExifInterface.TAG_IMAGE_LENGTH -> return "图像高度"
        ExifInterface.TAG_GPS_LATITUDE_REF -> return "纬度标识"
        ExifInterface.TAG_GPS_LONGITUDE_REF -> return "经度标识"
        ExifInterface.TAG_GPS_LATITUDE -> return "纬度"
        ExifInterface.TAG_GPS_LONGITUDE -> return "经度"
        ExifInterface.TAG_GPS_ALTITUDE_REF -> return "海拔标识"
        ExifInterface.TAG_GPS_ALTITUDE -> return "海拔"
        ExifInterface.TAG_GPS_TIMESTAMP -> return "GPS时间"
        ExifInterface.TAG_GPS_PROCESSING_METHOD -> return "GPS处理方式"
        ExifInterface.TAG_GPS_DATESTAMP -> return "GPS时间"
        ExifInterface.TAG_MAKE -> return "设备制造商"
        ExifInterface.TAG_MODEL -> return "设备型号"
        ExifInterface.TAG_DATETIME -> return "照片最后修改时间"
        ExifInterface.TAG_DATETIME_ORIGINAL -> return "拍摄时间"
        ExifInterface.TAG_DATETIME_DIGITIZED -> return "照片数字化时间"
        ExifInterface.TAG_COLOR_SPACE -> return "色彩空间"
        ExifInterface.TAG_COMPONENTS_CONFIGURATION -> return "像素数据顺序"
        ExifInterface.TAG_COMPRESSION -> return "压缩"
        ExifInterface.TAG_APERTURE_VALUE -> return "最大光圈值"
        ExifInterface.TAG_EXPOSURE_TIME -> return "曝光时间(秒)"
        ExifInterface.TAG_FLASH -> return "闪光灯"
        ExifInterface.TAG_F_NUMBER -> return "光圈值"
        ExifInterface.TAG_FOCAL_LENGTH -> return "焦距"
        ExifInterface.TAG_ISO_SPEED_RATINGS -> return "IOS速度"
        ExifInterface.TAG_ORIENTATION -> return "方向"
        ExifInterface.TAG_PIXEL_X_DIMENSION -> return "X轴像素数"
        ExifInterface.TAG_PIXEL_Y_DIMENSION -> return "Y轴像素数"
        ExifInterface.TAG_Y_CB_CR_POSITIONING -> return "YCbCr 子采样"
        ExifInterface.TAG_BRIGHTNESS_VALUE -> return "亮度"
        ExifInterface.TAG_EXPOSURE_BIAS_VALUE -> return "曝光补偿"
        ExifInterface.TAG_EXPOSURE_MODE -> return "闪光灯模式"
        ExifInterface.TAG_EXPOSURE_PROGRAM -> return "曝光程序"
        "FlashPixVersion" -> return "FlashPix 版本信息"
        ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM -> return "35mm焦距"
        ExifInterface.TAG_LIGHT_SOURCE -> return "白平衡"
        ExifInterface.TAG_MAX_APERTURE_VALUE -> return "最大光圈"
        ExifInterface.TAG_METERING_MODE -> return "测光方法"
        ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY -> return "感光度"
        ExifInterface.TAG_RESOLUTION_UNIT -> return "分辨率单位"
        ExifInterface.TAG_SENSING_METHOD -> return "图像传感器"
        ExifInterface.TAG_SHUTTER_SPEED_VALUE -> return "快门速度"
        ExifInterface.TAG_SCENE_TYPE -> return "拍摄场景"
        ExifInterface.TAG_SUBSEC_TIME -> return "最后修改时间毫秒"
        ExifInterface.TAG_SUBSEC_TIME_DIGITIZED -> return "照片数字化时间毫秒"
        ExifInterface.TAG_SUBSEC_TIME_ORIGINAL -> return "拍摄时间毫秒"
        ExifInterface.TAG_WHITE_BALANCE -> return "白平衡"
        ExifInterface.TAG_X_RESOLUTION -> return "水平分辨率"
        ExifInterface.TAG_Y_RESOLUTION -> return "垂直分辨率"
        ExifInterface.TAG_EXIF_VERSION -> return "Exif版本"
    }
    return tag
}

/**
 * Replaces the literal three-question-mark string with an underscore; any other value is trimmed
 * and returned.
 */
private fun channelValue(v: String) : String {
    return when(v) {
        "???" -> "_"
        else -> v.trim()
    }
}

/**
 * Only the exact string 0100 gets a label; the comparison happens before trimming, so a padded
 * value falls through to the trimmed original.
 */
private fun flashPixVersion(v: String) : String {
    when (v) {
        "0100" -> return "FlashPix formar Ver.1.0"
    }
    return v.trim()
}

/**
 * Codes 1 to 4 come from string resources while 5 to 8 are fixed English text, and none of them
 * depend on language. A non-integer input makes toInt throw NumberFormatException, which is not
 * caught here.
 */
private fun orientation(context: Context, v: String) : String {
    when (v.toInt()) {
        1 -> return context.getString(R.string.exif_orientation_1)
        2 -> return context.getString(R.string.exif_orientation_2)
        3 -> return context.getString(R.string.exif_orientation_3)
        4 -> return context.getString(R.string.exif_orientation_4)
        5 -> return "Mirror horizontal and rotate 270 CW"
        6 -> return "Rotate 90 CW"
        7 -> return "Mirror horizontal and rotate 90 CW"
        8 -> return "Rotate 270 CW"
    }
    return v.trim()
}

/**
 * Each listed code maps to its name; unlisted numbers, such as 7, return the trimmed input.
 */
private fun photometricInterpretation(v: String) : String {
    when(v.toInt()) {
        0 -> return "WhiteIsZero"
        1 -> return "BlackIsZero"
        2 -> return "RGB"
        3 -> return "RGB Palette"
        4 -> return "Transparency Mask"
        5 -> return "CMYK"
        6 -> return "YCbCr"
        8 -> return "CIELab"
        9 -> return "ICCLab"
        10 -> return "ITULab"
        32803 -> return "Color Filter Array"
        32844 -> return "Pixar LogL"
        32845 -> return "Pixar LogLuv"
        32892 -> return "Sequential Color Filter"
        34892 -> return "Linear Raw"
        51177 -> return "Depth Map"
    }
    return v.trim()
}

/**
 * Only the string 1 is mapped, through a resource; there is no integer parse, so any other text
 * comes back trimmed without throwing.
 */
private fun sceneType(context: Context, v: String) : String {
    when(v) {
        "1" -> return context.getString(R.string.exif_scene_type)
    }
    return v.trim()
}

/**
 * Compares strings rather than parsed integers, so it never throws; a value such as 01, or one
 * with spaces, does not match and is returned trimmed.
 */
private fun sensingMethod(value: String): String {
    return when(value) {
        "1" -> "Monochrome area"
        "2" -> "One-chip color area"
        "3" -> "Two-chip color area"
        "4" -> "Three-chip color area"
        "5" -> "Color sequential area"
        "6" -> "Monochrome linear"
        "7" -> "Trilinear"
        "8" -> "Color sequential linear"
        else -> value.trim()
    }
}

/**
 * Numbers absent from the table, for example 20 or 60, return the trimmed input; a non-integer
 * throws NumberFormatException from toInt.
 */
private fun pixelFormat(value: String): String {
    return when(value.toInt()) {
        5 -> "Black & White"
        8 -> "8-bit Gray"
        9 -> "16-bit BGR555"
        10 -> "16-bit BGR565"
        11 -> "16-bit Gray"
        12 -> "24-bit BGR"
        13 -> "24-bit RGB"
        14 -> "32-bit BGR"
        15 -> "32-bit BGRA"
        16 -> "32-bit PBGRA"
        17 -> "32-bit Gray Float"
        18 -> "48-bit RGB Fixed Point"
        19 -> "32-bit BGR101010"
        21 -> "48-bit RGB"
        22 -> "64-bit RGBA"
        23 -> "64-bit PRGBA"
        24 -> "96-bit RGB Fixed Point"
        25 -> "128-bit RGBA Float"
        26 -> "128-bit PRGBA Float"
        27 -> "128-bit RGB Float"
        28 -> "32-bit CMYK"
        29 -> "64-bit RGBA Fixed Point"
        30 -> "128-bit RGBA Fixed Point"
        31 -> "64-bit CMYK"
        32 -> "24-bit 3 Channels"
        33 -> "32-bit 4 Channels"
        34 -> "40-bit 5 Channels"
        35 -> "48-bit 6 Channels"
        36 -> "56-bit 7 Channels"
        37 -> "64-bit 8 Channels"
        38 -> "48-bit 3 Channels"
        39 -> "64-bit 4 Channels"
        40 -> "80-bit 5 Channels"
        41 -> "96-bit 6 Channels"
        42 -> "112-bit 7 Channels"
        43 -> "128-bit 8 Channels"
        44 -> "40-bit CMYK Alpha"
        45 -> "80-bit CMYK Alpha"
        46 -> "32-bit 3 Channels Alpha"
        47 -> "40-bit 4 Channels Alpha"
        48 -> "48-bit 5 Channels Alpha"
        49 -> "56-bit 6 Channels Alpha"
        50 -> "64-bit 7 Channels Alpha"
        51 -> "72-bit 8 Channels Alpha"
        52 -> "64-bit 3 Channels Alpha"
        53 -> "80-bit 4 Channels Alpha"
        54 -> "96-bit 5 Channels Alpha"
        55 -> "112-bit 6 Channels Alpha"
        56 -> "128-bit 7 Channels Alpha"
        57 -> "144-bit 8 Channels Alpha"
        58 -> "64-bit RGBA Half"
        59 -> "48-bit RGB Half"
        61 -> "32-bit RGBE"
        62 -> "16-bit Gray Half"
        63 -> "32-bit Gray Fixed Point"
        else -> value.trim()
    }
}

/**
 * Shows the rational as a Float string, so 1/125 becomes 0.008. The catch also covers
 * NumberFormatException from parseRational, because that is a subclass of
 * IllegalArgumentException.
 */
private fun shutterSpeedValue(value: String): String {
    return try {
        parseRational(value).toString()
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        value.trim()
    }
}

/**
 * Appends mm to the parsed quotient, so 4500/1000 becomes 4.5mm; input without a slash becomes
 * 0.0mm because parseRational returns 0 for it.
 */
private fun focalLength(value: String): String {
    return try {
        "${parseRational(value)}mm"
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        value.trim()
    }
}

/**
 * Codes 1 and 2 map to resources only when language is 1. With any other language the if inside
 * the branch is false, and any other code matches no branch, so control reaches the trimmed
 * return.
 */
private fun formatYcbcrPositioning(context: Context, value: String, language: Int) : String {
    when(value.toInt()) {
        1 -> if (language == 1)
            return context.getString(R.string.exif_YCbCrPositioning_1)
        2 -> if (language == 1)
            return context.getString(R.string.exif_YCbCrPositioning_2)
    }
    return value.trim()
}

/**
 * When language is 1, codes 0 to 6 and 255 come from resources and other codes fall through. With
 * any other language the value is returned trimmed without being parsed, so no
 * NumberFormatException can occur then.
 */
private fun meteringModeValue(context: Context, value: String, language: Int) : String {
    if (language == 1)
        when(value.toInt()) {
            0-> return context.getString(R.string.exif_metering_mode_0)
            1-> return context.getString(R.string.exif_metering_mode_1)
            2-> return context.getString(R.string.exif_metering_mode_2)
            3-> return context.getString(R.string.exif_metering_mode_3)
            4-> return context.getString(R.string.exif_metering_mode_4)
            5-> return context.getString(R.string.exif_metering_mode_5)
            6-> return context.getString(R.string.exif_metering_mode_6)
            255 -> return context.getString(R.string.exif_metering_mode_255)
        }
    return value.trim()
}

/**
 * Uses the same gating as meteringModeValue; codes 5 to 8 and 25 to 254 have no branch and return
 * the trimmed input.
 */
private fun lightSource(context: Context, value: String, language: Int) : String {
    if (language == 1)
        when(value.toInt()) {
            0 -> return context.getString(R.string.exif_light_source_0)
            1 -> return context.getString(R.string.exif_light_source_1)
            2 -> return context.getString(R.string.exif_light_source_2)
            3 -> return context.getString(R.string.exif_light_source_3)
            4 -> return context.getString(R.string.exif_light_source_4)
            9 -> return context.getString(R.string.exif_light_source_9)
            10 -> return context.getString(R.string.exif_light_source_10)
            11 -> return context.getString(R.string.exif_light_source_11)
            12 -> return context.getString(R.string.exif_light_source_12)
            13 -> return context.getString(R.string.exif_light_source_13)
            14 -> return context.getString(R.string.exif_light_source_14)
            15 -> return context.getString(R.string.exif_light_source_15)
            16 -> return context.getString(R.string.exif_light_source_16)
            17 -> return context.getString(R.string.exif_light_source_17)
            18 -> return context.getString(R.string.exif_light_source_18)
            19 -> return context.getString(R.string.exif_light_source_19)
            20 -> return context.getString(R.string.exif_light_source_20)
            21 -> return context.getString(R.string.exif_light_source_21)
            22 -> return context.getString(R.string.exif_light_source_22)
            23 -> return context.getString(R.string.exif_light_source_23)
            24 -> return context.getString(R.string.exif_light_source_24)
            255 -> return context.getString(R.string.exif_light_source_255)
        }
    return value.trim()
}

/**
 * Ignores language: 0 and 1 always resolve to resources, other integers return trimmed, and
 * non-integers throw.
 */
private fun whiteBalance(context: Context, value: String): String {
    return when(value.toInt()) {
        0 -> context.getString(R.string.exif_white_balance_0)
        1 -> context.getString(R.string.exif_white_balance_1)
        else -> value.trim()
    }
}

/**
 * Codes 1 and 2 map to fixed English words; other integers pass through trimmed.
 */
private fun planarConfiguration(value: String): String {
    return when(value.toInt()) {
        1 -> "Chunky"
        2 -> "Planar"
        else -> value.trim()
    }
}

/**
 * The hex branches are compared against the decimal parse, so an input of 65535 selects 0xFFFF and
 * prints Uncalibrated.
 */
private fun formatColorSpace(value: String): String {
    return when(value.toInt()) {
        1 -> "sRGB"
        2 -> "Adobe RGB"
        0xFFFD -> "Wide Gamut RGB"
        0xFFFE -> "ICC Profile"
        0xFFFF -> "Uncalibrated"
        else -> value.trim()
    }
}

private fun exposureTime(value: String): String {
    // Times up to one second show the reciprocal truncated to an Int, so "0.004" becomes "1/250"
    // and "0.003" becomes "1/333". Longer times are shown as given.
    val seconds = value.toDouble()
    // Exactly 1 is not greater than 1, so it prints 1/1. An input of 0 prints 1/2147483647,
    // because the infinite reciprocal converts to Int.MAX_VALUE.
    if (seconds > 1) return value.trim()
    return "1/" + (1 / seconds).toInt()
}

/**
 * Codes 7 and 99 share the JPEG label; every other unlisted integer returns trimmed, and a
 * non-integer throws.
 */
private fun compression(value: String): String {
    return when(value.toInt()) {
        1 -> "Uncompressed"
        2 -> "CCITT 1D"
        3 -> "T4/Group 3 Fax"
        4 -> "T6/Group 4 Fax"
        5 -> "LZW"
        6 -> "JPEG (old-style)"
        7, 99 -> "JPEG"
        8 -> "Adobe Deflate"
        9 -> "JBIG B&W"
        10 -> "JBIG Color"
        262 -> "Kodak 262"
        32766 -> "Next"
        32767 -> "Sony ARW Compressed"
        32769 -> "Packed RAW"
        32770 -> "Samsung SRW Compressed"
        32771 -> "CCIRLEW"
        32772 -> "Samsung SRW Compressed 2"
        32773 -> "PackBits"
        32809 -> "Thunderscan"
        32867 -> "Kodak KDC Compressed"
        32895 -> "IT8CTPAD"
        32896 -> "IT8LW"
        32897 -> "IT8MP"
        32898 -> "IT8BL"
        32908 -> "PixarFilm"
        32909 -> "PixarLog"
        32946 -> "Deflate"
        32947 -> "DCS"
        33003 -> "Aperio JPEG 2000 YCbCr"
        33005 -> "Aperio JPEG 2000 RGB"
        34661 -> "JBIG"
        34676 -> "SGILog"
        34677 -> "SGILog24"
        34712 -> "JPEG 2000"
        34713 -> "Nikon NEF Compressed"
        34715 -> "JBIG2 TIFF FX"
        34718 -> "Microsoft Document Imaging (MDI) Binary Level Codec"
        34719 -> "Microsoft Document Imaging (MDI) Progressive Transform Codec"
        34720 -> "Microsoft Document Imaging (MDI) Vector"
        34887 -> "ESRI Lerc"
        34892 -> "Lossy JPEG"
        34925 -> "LZMA2"
        34926 -> "Zstd"
        34927 -> "WebP"
        34933 -> "PNG"
        34934 -> "JPEG XR"
        65000 -> "Kodak DCR Compressed"
        65535 -> "Pentax PEF Compressed"
        else -> value.trim()
    }
}

/**
 * toInt truncates the quotient, so 7200/100 gives 72 dpi and 1001/10 gives 100 dpi. The unit text
 * is dpi whatever ResolutionUnit holds.
 */
private fun formatYResolution(value: String): String {
    return try {
        "${parseRational(value).toInt()} dpi"
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        value.trim()
    }
}

/**
 * Uses the same computation as formatYResolution, applied to the horizontal value.
 */
private fun formatXresolution(value: String): String {
    return try {
        "${parseRational(value).toInt()} dpi"
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        value.trim()
    }
}

/**
 * Divides the integer before the first slash by the integer after it in Float arithmetic and
 * ignores further segments, so 72/1 gives 72.0 and 1/2/3 gives 0.5. Text with no slash yields 0f,
 * and a zero denominator yields Infinity or NaN instead of throwing. Non-integer parts, such as
 * 2.5/1, make toInt throw NumberFormatException, which callers catch as IllegalArgumentException.
 */
fun parseRational(v: String): Float {
    val str = v.split("/")
    return if (str.size > 1) {
        str[0].toInt().toFloat() / str[1].toInt()
    } else 0f
}

/**
 * Parses the value only when language is 1; codes 1 to 5 then come from resources and other codes
 * return trimmed.
 */
private fun formatResolutionUnit(context: Context, value: String, language: Int): String {
    if (language == 1)
        return when(value.toInt()) {
            1 -> context.getString(R.string.exif_resolution_unit_1)
            2 -> context.getString(R.string.exif_resolution_unit_2)
            3 -> context.getString(R.string.exif_resolution_unit_3)
            4 -> context.getString(R.string.exif_resolution_unit_4)
            5 -> context.getString(R.string.exif_resolution_unit_5)
            else -> value.trim()
        }
    return value.trim()
}

/**
 * Reads the latitude reference from the same ExifInterface to get the sign. If that attribute is
 * absent, or parsing fails, the raw value is returned trimmed. Output is the Float's toString, for
 * example -22.5 for 22/1,30/1,0/1 with reference S.
 */
private fun formatGpsLatitude(value: String, ei: ExifInterface): String {
    return ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)?.run {
        try {
            "${parseGpsCoordinate(value, this)}"
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            value.trim()
        }
    } ?: value.trim()
}

/**
 * Expects three comma-separated rationals for degrees, minutes and seconds; 31/1,12/1,3000/100
 * gives 31 + 12/60 + 30/3600 = 31.2083. N and E keep the sign and S and W negate it, while any
 * other reference, including lowercase, throws IllegalArgumentException. Missing parts or slashes
 * and unparsable numbers are rethrown as a bare IllegalArgumentException, but a zero denominator
 * gives Infinity or NaN through double division. Entries after the third are ignored.
 */
@Throws(IllegalArgumentException::class)
fun parseGpsCoordinate(loc: String, ref: String): Float {
    try {
        val parts = loc.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val degrees = parts[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // The predicate form of trim strips spaces and every character at or below the space code,
        // not only ordinary whitespace.
        val degreeValue = degrees[0].trim { it <= ' ' }.toDouble() / degrees[1].trim { it <= ' ' }.toDouble()
        val minutes = parts[1].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val minuteValue = minutes[0].trim { it <= ' ' }.toDouble() / minutes[1].trim { it <= ' ' }.toDouble()
        val seconds = parts[2].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val secondValue = seconds[0].trim { it <= ' ' }.toDouble() / seconds[1].trim { it <= ' ' }.toDouble()
        val coord = degreeValue + minuteValue / 60.0 + secondValue / 3600.0
        return when (ref) {
            "N", "E" -> coord.toFloat()
            "S", "W" -> (-coord).toFloat()
            else -> throw IllegalArgumentException()
        }
    } catch (e: NumberFormatException) {
        throw IllegalArgumentException()
    } catch (e: ArrayIndexOutOfBoundsException) {
        throw IllegalArgumentException()
    }
}

/**
 * Matches exactly N or S before trimming; anything else, including lowercase, returns trimmed.
 */
private fun formatGpsLatitudeRef(value: String): String {
    return when(value) {
        "N" -> "North"
        "S" -> "South"
        else -> value.trim()
    }
}

/**
 * Mirrors formatGpsLatitude with the longitude reference, so E keeps the sign and W negates it.
 */
private fun formatGpsLongitude(value: String, ei: ExifInterface): String {
    return ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)?.run {
        try {
            "${parseGpsCoordinate(value, this)}"
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            value.trim()
        }
    } ?: value.trim()
}

/**
 * Matches exactly E or W; other text, including lowercase, returns trimmed.
 */
private fun formatGpsLongitudeRef(value: String): String {
    return when(value) {
        "E" -> "East"
        "W" -> "West"
        else -> value.trim()
    }
}

/**
 * A reference of 1 prefixes a minus sign, so 1500/10 with reference 1 gives -150.0 and with
 * reference 0 gives 150.0. If parseRational fails first, altitude still holds the trimmed raw
 * input, and that is what the catch returns.
 */
private fun formatGpsAltitude(value: String, ei: ExifInterface): String {
    // Keeps the parsed altitude when only the reference attribute fails to parse
    var altitude = value.trim()
    return try {
        altitude = parseRational(value).toString()
        val altitudeRef = ei.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF)
        if (altitudeRef != null && altitudeRef.isNotEmpty())
            if (altitudeRef.toInt() == 1)
                return "-$altitude"
        altitude
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        altitude
    }
}

/**
 * Unlike the other language-gated formatters, language 1 yields fixed English labels rather than
 * resources. The empty check guards toInt, although formatTagValue already returns early on blank
 * input.
 */
private fun formatGpsAltitudeRef(value: String, language: Int): String {
    if (language != 1) return value.trim()

    if (value.isEmpty()) return value

    return when(value.toInt()) {
        0 -> "Above Sea Level"
        1 -> "Below Sea Level"
        else -> value.trim()
    }
}

/**
 * With language 1, listed flash codes resolve to resources whose names carry the code in
 * hexadecimal, so 13 uses exif_flash_d and 16 uses exif_flash_10. Unlisted codes, and any other
 * language, return the trimmed value.
 */
private fun formatFlash(context: Context, value: String, language: Int) : String {
    if (language == 1)
    return when(value.toInt()) {
        0 -> context.getString(R.string.exif_flash_0)
        1 -> context.getString(R.string.exif_flash_1)
        5 -> context.getString(R.string.exif_flash_5)
        7 -> context.getString(R.string.exif_flash_7)
        8 -> context.getString(R.string.exif_flash_8)
        9 -> context.getString(R.string.exif_flash_9)
        13 -> context.getString(R.string.exif_flash_d)
        15 -> context.getString(R.string.exif_flash_f)
        16 -> context.getString(R.string.exif_flash_10)
        20 -> context.getString(R.string.exif_flash_14)
        24 -> context.getString(R.string.exif_flash_18)
        25 -> context.getString(R.string.exif_flash_19)
        29 -> context.getString(R.string.exif_flash_1d)
        31 -> context.getString(R.string.exif_flash_1f)
        32 -> context.getString(R.string.exif_flash_20)
        48 -> context.getString(R.string.exif_flash_30)
        65 -> context.getString(R.string.exif_flash_41)
        69 -> context.getString(R.string.exif_flash_45)
        71 -> context.getString(R.string.exif_flash_47)
        73 -> context.getString(R.string.exif_flash_49)
        77 -> context.getString(R.string.exif_flash_4d)
        79 -> context.getString(R.string.exif_flash_4f)
        80 -> context.getString(R.string.exif_flash_50)
        88 -> context.getString(R.string.exif_flash_58)
        89 -> context.getString(R.string.exif_flash_59)
        93 -> context.getString(R.string.exif_flash_5d)
        95 -> context.getString(R.string.exif_flash_5f)
        else -> value.trim()
    }
    return value.trim()
}

/**
 * With language 1, codes 0 to 8 come from resources; other codes, and any other language, return
 * the trimmed value.
 */
private fun exposureProgram(context: Context, value: String, language: Int): String {
    if (language == 1)
        return when (value.toInt()) {
            0 -> context.getString(R.string.exif_exposure_0)
            1 -> context.getString(R.string.exif_exposure_1)
            2 -> context.getString(R.string.exif_exposure_2)
            3 -> context.getString(R.string.exif_exposure_3)
            4 -> context.getString(R.string.exif_exposure_4)
            5 -> context.getString(R.string.exif_exposure_5)
            6 -> context.getString(R.string.exif_exposure_6)
            7 -> context.getString(R.string.exif_exposure_7)
            8 -> context.getString(R.string.exif_exposure_8)
            else -> value.trim()
        }
    return value.trim()
}

/**
 * Prefixes the value without parsing or trimming it, so 2.8 becomes f/2.8.
 */
private fun formatFNumber(value: String): String {
    return "f/$value"
}

/**
 * Returns the input exactly as received, without trimming.
 */
private fun ISOSpeedRatings(value: String): String {
    return value
}

/**
 * Shows the quotient as a Float string, so 297/100 gives 2.97; parse failures return the trimmed
 * input.
 */
private fun maxApertureValue(value: String): String {
    return  try {
        parseRational(value).toString()
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        value.trim()
    }
}

/**
 * Unlike maxApertureValue, this has no catch, so a non-integer numerator or denominator throws
 * NumberFormatException out of formatTagValue.
 */
private fun apertureValue(value: String): String {
    return parseRational(value).toString()
}

/**
 * Behaves like apertureValue: a negative rational such as -150/100 gives -1.5, and a parse failure
 * propagates to the caller.
 */
private fun brightnessValue(value: String): String {
    return parseRational(value).toString()
}

