/*
 * Decodes images from content Uris into bitmaps, renders watermark text (optionally with an icon)
 * into a rotated, repeating BitmapShader stored on the WaterMark, and writes finished bitmaps into
 * the shared Pictures collection as JPEG or PNG. decodeBitmapUriXY reads and downsamples the
 * source and can turn it upright from EXIF, while loadExif and copyExifAttributes cache the
 * photo's ExifInterface on WMPhoto and copy its tags into a saved file. getWMShader picks a tile
 * builder and configures its paint through setupTextPaint, while setupPaint configures the paint
 * for the icon tile's outline pass. Tile sides come from the text's diagonal (hypot), enlarged by
 * the offset percentages in scaleX and scaleY.
 */
package app.bitmap

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log

import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 得到 x 宽度增加之后的宽度
 */
fun scaleX(wm: WaterMark, width: Int): Int {
    // Enlarges width by wm.offsetY percent, truncated toward zero: offsetY 50 and width 200 give
    // (0.5 + 1) * 200 = 300; an offsetY of -100 or lower gives zero or less.
    return ((wm.offsetY / 100f + 1) * width).toInt()
}

/**
 * 得到 Y 高度增加之后的高度
 */
fun scaleY(wm: WaterMark, height: Int): Int {
    // Enlarges height by wm.offsetX percent: offsetX 20 and height 300 give 1.2 * 300 = 360.
    return ((wm.offsetX / 100f + 1) * height).toInt()

}

/**
 * 得到图片对角线尺寸
 */

fun hypot(width: Float, height: Float): Int {
    // Diagonal length truncated to Int, e.g. 30 and 40 give 50; the tile builders use it as a
    // square side so the text still fits after any rotation.
    return (sqrt(width.pow(2) + height.pow(2))).toInt()
}

/**
 * 获取字体 TextPaint
 * @receiver TextPaint
 * @param config WaterMark 水印对象
 * @param forTile Boolean 是否为平铺模式，平铺模式与单个水印模式的缩放方式不同
 * @return TextPaint
 */

fun TextPaint.setupTextPaint(config: WaterMark, forTile: Boolean = false): TextPaint {

    /**
     * 文字大小
     */
    this.textSize = config.textSize
    /**
     * 平铺模式的文字大小
     */
    if (forTile) {
        // Only tiles scale the font: textSize 40 with scale 1.5 becomes 60.
        this.textSize = (this.textSize * config.scale).toFloat()
    }
    /**
     * 文字颜色
     */
    this.color = config.textColor
    /**
     * 透明度
     */
    this.alpha = config.alpha
    /**
     * 文字风格
     */
    this.style = config.style ?: Paint.Style.FILL
    /**
     * 描边粗细
     */
    this.strokeWidth = config.strokeWidth
    /**
     * 描边粗细大于 1 的值必须设置
     */
    if (forTile) {
        // The stroke is only thickened, never thinned: with a scale of 1.0 or below the configured
        // strokeWidth is kept.
        if (config.scale > 1.0) {
            this.strokeWidth = this.strokeWidth * config.scale.toFloat()
        }
    }
    /**
     * 设置抗锯齿
     */
    this.isAntiAlias = true
    this.isDither = true

    /**
     * 设置下划线
     */
    this.flags = if (config.underline) {
        // When underline is off, only the underline flag is cleared, so the anti-alias and dither
        // flags set just above stay.
        this.flags or Paint.UNDERLINE_TEXT_FLAG
    } else {
        this.flags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }
    /**
     * 设置字体字族
     */
    var tf = Typeface.DEFAULT
    // A null typeface keeps Typeface.DEFAULT.
    config.typeface?.let {
        tf = it
    }

    var style = Typeface.NORMAL

    /**
     * 加粗
     */
    if (config.bold) {
        style = Typeface.BOLD
    }
    /**
     * 斜体状态优先级高，强制使用斜体样式，否则 Android 系统提供的字族可能无法转换出达到肉眼可分辨的斜体样式
     */
    if (config.italic) {
        // Italic replaces any configured family with MONOSPACE.
        style = Typeface.ITALIC
        tf = Typeface.MONOSPACE
    }
    // Checked last so that bold plus italic overrides both single-style assignments above with
    // BOLD_ITALIC.
    if (config.italic && config.bold) {
        style = Typeface.BOLD_ITALIC
        tf = Typeface.MONOSPACE
    }
    // Typeface.create derives the requested style from the chosen family.
    this.typeface = Typeface.create(tf, style)
    return this
}

/**
 * 设置画笔
 * @receiver Paint 对象
 * @param config WaterMark 水印配置对象
 * @param forTile Boolean 是否为平铺模式，平铺模式与单个水印模式的缩放方式不同
 * @return Paint
 */
fun Paint.setupPaint(config: WaterMark, forTile: Boolean): Paint {
    /**
     * 文字大小
     */
    this.textSize = config.textSize
    /**
     * 平铺模式的文字大小
     */
    if (forTile) {
        // Same tile scaling as setupTextPaint: textSize 40 with scale 0.5 becomes 20.
        this.textSize = (this.textSize * config.scale).toFloat()
    }
    /**
     * 文字颜色
     */
    this.color = config.textColor
    /**
     * 透明度
     */
    this.alpha = config.alpha
    /**
     * 文字风格
     */
    this.style = config.style ?: Paint.Style.FILL
    /**
     * 描边粗细
     */
    this.strokeWidth = config.strokeWidth
    /**
     * 描边粗细大于 1 的值必须设置
     */
    if (forTile) {
        // Unlike setupTextPaint, tile mode scales the stroke for any scale, so a scale below 1
        // thins it.
        this.strokeWidth = this.strokeWidth * config.scale.toFloat()
    }
    /**
     * 设置抗锯齿
     */
    this.isAntiAlias = true
    this.isDither = true

    /**
     * 设置下划线
     */
    this.flags = if (config.underline) {
        // Underline is toggled by bit, so the anti-alias and dither flags set above survive either
        // branch.
        this.flags or Paint.UNDERLINE_TEXT_FLAG
    } else {
        this.flags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }
    /**
     * 设置字体字族
     */
    var tf = Typeface.DEFAULT
    config.typeface?.let {
        tf = it
    }

    var style = Typeface.NORMAL

    /**
     * 加粗
     */
    if (config.bold) {
        style = Typeface.BOLD
    }
    /**
     * 斜体状态优先级高，强制使用斜体样式，否则 Android 系统提供的字族可能无法转换出达到肉眼可分辨的斜体样式
     */
    if (config.italic) {
        style = Typeface.ITALIC
        tf = Typeface.MONOSPACE
    }
    if (config.italic && config.bold) {
        style = Typeface.BOLD_ITALIC
        tf = Typeface.MONOSPACE
    }
    this.typeface = Typeface.create(tf, style)
    return this
}

/**
 * 转换图片，兼容 android 7.0 (android sdk 24) 及以上版本
 * @param resolver ContentResolver
 * @param uri Uri 图片的 Uri
 * @param mutable Boolean 是否为可更改的位图
 * @param sampleScale Float    缩放比例
 * @param targetWidth Int      指定宽度
 * @param targetHeight Int     指定高度
 * @return Bitmap?
 */
suspend fun decodeBitmapUriXY(
    resolver: ContentResolver,
    uri: Uri,
    mutable: Boolean = false,
    sampleScale: Float = 1f,
    targetWidth: Int = 0,
    targetHeight: Int = 0
): Bitmap? {
    //使用协程
    return withContext(Dispatchers.IO) {
        // IOException and OutOfMemoryError yield null; any other throwable reaches the caller.
        try {
            var bitmap: Bitmap? = null

            // From API 28 ImageDecoder is used; below it BitmapFactory with a bounds pass followed
            // by a sampled decode.
            if (Build.VERSION.SDK_INT >= 28) {
                val source = ImageDecoder.createSource(resolver, uri)
                bitmap = if ((targetWidth == 0 && targetHeight == 0) && sampleScale == 1f) {
                    ImageDecoder.decodeBitmap(source)
                } else {
                    // The listener receives sampleScale, then targetHeight, then targetWidth, in
                    // that order.
                    ImageDecoder.decodeBitmap(source, DecodeSizeListener(sampleScale, targetHeight, targetWidth))
                }

                // Returning here skips the EXIF rotation block, which only runs for the
                // BitmapFactory path; the copy happens only when mutable is requested.
                return@withContext if (mutable) bitmap?.copy(Bitmap.Config.ARGB_8888, true) else bitmap

            } else {
                val options: BitmapFactory.Options = BitmapFactory.Options()

                // With no target size and a scale of 1, options stay at their defaults and the
                // image decodes at full size.
                if ((targetWidth == 0 && targetHeight == 0) && sampleScale == 1f) {
                    //直接解析位图
                } else {
                    //需要调整尺寸
                    options.inJustDecodeBounds = true
                    //计算采样尺寸
                    resolver.openInputStream(uri)?.use {
                        // With inJustDecodeBounds set, this fills only outWidth/outHeight and
                        // allocates no pixels.
                        BitmapFactory.decodeStream(it, null, options)

                    }

                    // sampleScale applies only when both targets are 0; both targets non-zero win
                    // even if a scale is also given; a single non-zero target falls back to the
                    // source size. Example: a 4000x3000 source with sampleScale 0.25 requests
                    // 1000x750.
                    var with = if ((sampleScale != 1f) && (targetWidth == 0 && targetHeight == 0)) {
                        (options.outWidth * sampleScale).toInt()
                    } else if (targetWidth != 0 && targetHeight != 0) {
                        targetWidth
                    } else {
                        options.outWidth
                    }

                    var height = if ((sampleScale != 1f) && (targetWidth == 0 && targetHeight == 0)) {
                        (options.outHeight * sampleScale).toInt()
                    } else if (targetWidth != 0 && targetHeight != 0) {
                        targetHeight
                    } else {
                        options.outHeight
                    }

                    // For the 1000x750 request on 4000x3000 this loop yields 4.
                    options.inSampleSize = calculateInSampleSize(options, with, height)

                    options.inJustDecodeBounds = false
                }
                // The bounds pass consumed the first stream, so a fresh one is opened for the
                // pixel decode.
                bitmap = resolver.openInputStream(uri)?.use {
                    BitmapFactory.decodeStream(it, null, options)
                }
                // This path returns a mutable bitmap whatever the mutable argument says.
                if (bitmap?.isMutable == false) {
                    bitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                }
            }

            // A third stream is opened for EXIF; only reached below API 28, because the
            // ImageDecoder branch returned earlier.
            resolver.openInputStream(uri)?.use {
                // Together with the branch above, rotation is applied only on API 25 to 27.
                if (Build.VERSION.SDK_INT <= 24) {
                    //android 7.0 及以下版本不处理
                } else {
                    val exif = ExifInterface(it)
                    // A missing tag reads as 0, which is treated like ORIENTATION_NORMAL (1) and
                    // leaves the bitmap untouched.
                    val orientation: Int = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
                    if (orientation == 0 || orientation == 1) {
                        //什么也不做
                    } else {
                        val matrix = Matrix()
                        // Only the three rotation values change the matrix; mirrored and
                        // transposed orientations keep an identity matrix.
                        when (orientation) {

                            /**
                             * 　顺时针旋转90° 重置picture的方向，正面朝上显示图片
                             */
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                matrix.postRotate(90f)
                            }
                            /**
                             * picture 逆时针旋转90°重置方向
                             */
                            ExifInterface.ORIENTATION_ROTATE_270 -> {
                                matrix.postRotate(270f)
                            }
                            /**
                             * picture 旋转180°，重置方向
                             */
                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                matrix.postRotate(180f)
                            }
                        }
                        //位图自旋转
                        val newBitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap!!.width, bitmap!!.height, matrix, false)
                        // createBitmap may hand back its source unchanged, so the old bitmap is
                        // recycled only when a different object came back.
                        if (newBitmap != bitmap && bitmap?.isRecycled == false) {
                            bitmap?.recycle()
                        }
                        bitmap = newBitmap
                        // The rotated result may be immutable, so it is copied again to keep the
                        // mutability promise of this path.
                        if (bitmap?.isMutable == false) {
                            bitmap = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                        }
                    }

                }
            }

            return@withContext bitmap

        } catch (e: IOException) {
            // Read failures are reported as a null bitmap.
            null
        } catch (e: OutOfMemoryError) {
            // Too large to decode also becomes null instead of crashing.
            null
        }

    }

}

/**
 * 检查并设置文字水印样式的纹理贴图
 * @param wm WaterMark
 */
suspend fun getWMShader(wm: WaterMark) {
    // Only renderMode 1 builds a shader; for other modes wm.shader is left as it was.
    if (wm.renderMode != 1) return

    // An address watermark with no address keeps its previous shader.
    if (wm is AddressWaterMark) {
        if (wm.address == null) {
            return
        }

        // A dedicated single-thread dispatcher runs the rendering and is closed once the shader is
        // assigned.
        val coroutine_context = newSingleThreadContext("update_wm_tile_address")

        val textPaint = TextPaint()

        val bounds = Rect()

        // The paint uses non-tile sizing (forTile defaults to false).
        textPaint.setupTextPaint(wm)

        // The measured text bounds size the icon tile and are passed to TextShaderCoroutine.
        textPaint.getTextBounds(wm.text, 0, wm.text.length, bounds)

        wm.shader = if (wm.showIcon) {
            //绘制 icon
            buildTextBitmapShaderWithIcon(wm, bounds, textPaint, coroutine_context)
        } else {
            //不绘制 icon
            withContext(coroutine_context, TextShaderCoroutine(bounds, wm, textPaint, null) as suspend CoroutineScope.() -> BitmapShader)
        }
        coroutine_context.close()

    } else {
        val coroutine_context = newSingleThreadContext("update_wm_tile_text")
        //创建画笔，抗锯齿等其它原因
        var textPaint = TextPaint()
        textPaint = textPaint.setupTextPaint(wm)

        // Cleared first so that if building throws, the watermark holds no stale shader.
        wm.shader = null

        // forTile is false, so the padding and the outline paint stay unscaled, matching the fill
        // paint above.
        wm.shader = buildTextBitmapShaderLine(
            wm,
            textPaint,
            coroutine_context, false
        )
        coroutine_context.close()
    }
}

/**
 * 绘制 bitmap 保存至相册文件夹
 * @param saveBitmap Bitmap
 * @param quality Int
 * @param fileName String
 * @param fileDir String
 * @param context Context
 * @return Uri
 */
@Throws(FileNotFoundException::class)
fun saveJpegToGallery(saveBitmap: Bitmap, quality: Int, fileName: String, fileDir: String, context: Context): Uri {
    var uri: Uri

    // From API 29 the image goes through MediaStore; older versions write directly into the public
    // Pictures folder.
    if (Build.VERSION.SDK_INT >= 29) {

        val external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(
            MediaStore.Images.Media.DESCRIPTION,
            context.resources.getString(R.string.mk_new_photo_description)
        )
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis())
        // The file lands in Pictures/<fileDir>/ on shared storage.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$fileDir/")
        // IS_PENDING 1 hides the new row from other apps until its bytes are written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        // A null insert result throws NullPointerException here.
        uri = context.contentResolver.insert(external, values)!!
        context.contentResolver.openFileDescriptor(uri, "w", null).use { file ->
            val java_file_descriptor = file!!.fileDescriptor
            val fos = FileOutputStream(java_file_descriptor)
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            // Flushes the bytes to storage before the row is published.
            java_file_descriptor.sync()
        }
        // The same values are reused, so the update rewrites every column and sets IS_PENDING to
        // 0, making the image visible.
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        //将值更新到插入Uri中
        context.contentResolver.update(uri, values, null, null)
        values.clear()

    } else {
        // The legacy path writes with plain file I/O and needs direct access to the public
        // Pictures directory.
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        //如果相册文件夹不存在则创建
        if (!path.exists()) {
            // Creates Pictures only if absent; the subfolder below uses mkdirs.
            path.mkdir()
        }

        //提示：该 file 是相册文件夹的一个子文件夹
        val file = File(path, fileDir)

        if (!file.exists()) {
            //如果文件不存在则创建
            file.mkdirs()
        }

        // An existing file with the same name is overwritten by FileOutputStream.
        val insertFile = File(file, fileName)

        val fos = FileOutputStream(insertFile)

        fos.use {
            saveBitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
        }
        // The authority must match the FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        uri = FileProvider.getUriForFile(context, "cn.calmebex.photomarker.fileProvider", insertFile)

        // The scan broadcast asks the media scanner to index the new file so galleries list it.
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(insertFile)))
    }

    // Either a MediaStore content Uri or a FileProvider Uri, depending on API level.
    return uri
}

/**
 * 绘制 bitmap 保存至相册文件夹
 * @param saveBitmap Bitmap
 * @param fileName String
 * @param fileDir String
 * @param context Context
 * @return Uri
 */
fun savePngToGallery(saveBitmap: Bitmap, fileName: String, fileDir: String, context: Context): Uri {
    // Same flow as saveJpegToGallery, but PNG is lossless, so the quality value 100 is ignored by
    // compress.
    var uri: Uri
    if (Build.VERSION.SDK_INT >= 29) {

        val external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(
            MediaStore.Images.Media.DESCRIPTION,
            context.resources.getString(R.string.mk_new_photo_description)
        )
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$fileDir/")
        values.put(MediaStore.Images.Media.IS_PENDING, 1)
        // A null insert result throws NullPointerException here.
        uri = context.contentResolver.insert(external, values)!!
        context.contentResolver.openFileDescriptor(uri, "w", null).use { file ->
            val java_file_descriptor = file!!.fileDescriptor
            val fos = FileOutputStream(java_file_descriptor)
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            java_file_descriptor.sync()

        }
        // Clearing IS_PENDING through the reused values publishes the image.
        values.put(MediaStore.Images.Media.IS_PENDING, 0)
        //将值更新到插入Uri中
        context.contentResolver.update(uri, values, null, null)
        values.clear()

    } else {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

        //如果相册文件夹不存在则创建
        if (!path.exists()) {
            path.mkdir()
        }

        //提示：该 file 是相册文件夹的一个子文件夹
        val file = File(path, fileDir)

        if (!file.exists()) {
            //如果文件不存在则创建
            file.mkdirs()
        }

        val insertFile = File(file, fileName)

        val fos = FileOutputStream(insertFile)

        fos.use {
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Authority must match the declared FileProvider.
        uri = FileProvider.getUriForFile(context, "cn.calmebex.photomarker.fileProvider", insertFile)
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(insertFile)))
    }

    return uri
}

/**
 * 复制原始照片 exif 信息
 * @param photo WMPhoto
 * @param uri Uri
 * @param context Context
 */
fun copyExifAttributes(photo: WMPhoto, uri: Uri, context: Context) {
    // The cached ExifInterface is preferred; otherwise it is read from the photo's Uri.
    var exif = photo.exifInterface
    if (exif == null) {
        var mUri = photo.uri
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                // setRequireOriginal asks for unredacted metadata such as location; failures,
                // including a missing permission, are printed and leave exif null.
                mUri = MediaStore.setRequireOriginal(mUri)
            }
            val inputStream = context.contentResolver.openInputStream(mUri)
            if (inputStream != null) {
                exif = ExifInterface(inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    try {

        // Opened "rw" because ExifInterface rewrites the file in place through this descriptor.
        context.contentResolver.openFileDescriptor(uri, "rw").use { sfd ->
            val outExif: ExifInterface

            outExif = ExifInterface(sfd!!.fileDescriptor)

            // Reflection walks every public field named TAG*, whose static String values are EXIF
            // attribute names, so every tag ExifInterface defines is copied.
            val fields = ExifInterface::class.java.fields
            for (field in fields) {
                val name = field.name
                if(name.isNotEmpty()){
                    if(name.startsWith("TAG")){
                        val attr = field.get(ExifInterface::class.java).toString()

                        // If exif stayed null this throws, the outer catch prints it, and nothing
                        // is written.
                        val origion = exif!!.getAttribute(attr)
                        if(origion != null){
                            // Tags missing from the source are skipped rather than cleared.
                            outExif.setAttribute(attr,origion)
                        }
                    }
                }
            }
            //设定方向
            outExif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
            //写入文件
            outExif.saveAttributes()

            // Flushes the rewritten header to storage before the descriptor is closed.
            sfd.fileDescriptor.sync()
            sfd.close()

        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 载入 exif 信息
 * @param photo WMPhoto
 * @param context Context
 */
fun loadExif(photo: WMPhoto, context: Context) {
    // A cached ExifInterface means the file was read before.
    val it = photo.exifInterface
    // ACCESS_MEDIA_LOCATION decides whether the unredacted original, with location tags, may be
    // requested.
    val haveLocationPermission = context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    if (it == null) {
        //first time read exif from file
        try {

            var photoUri = photo.uri

            //读取原件 exif 信息，读取保留的 exif 信息时会丢失方向，且 android 9 及以下版本不可用
            if (isAndroidQOrLater()) {
                if (photo.showAddress) {
                    if(haveLocationPermission){
                        // The original is requested only when an address is shown and the
                        // permission is granted; otherwise the plain Uri is read.
                        photoUri = MediaStore.setRequireOriginal(photo.uri)
                    }
                }
            }

            try {
                val inputStream = context.contentResolver.openInputStream(photoUri)

                // A null stream stores null, so the next call reads again.
                photo.exifInterface = if (inputStream == null) {
                    null
                } else {
                    ExifInterface(inputStream)
                }
                inputStream?.close()
            } catch (e: Exception) {
                //original file not readable without ACCESS_MEDIA_LOCATION, fall back to the plain uri
                if (e.toString().contains("ACCESS_MEDIA_LOCATION")) {
                    // Only a permission-related failure falls back to the plain Uri; any other
                    // exception is swallowed and leaves exifInterface unchanged.
                    val inputStream = context.contentResolver.openInputStream(photo.uri)

                    photo.exifInterface = if(inputStream!= null){
                        ExifInterface(inputStream)
                    }else{
                        null
                    }

                    inputStream?.close()
                }
            }
        } catch (e: FileNotFoundException) {
            // Only reached from the fallback open, since the first open is covered by the inner
            // catch.
            Log.w("calmebex", e.toString())
        }

    } else {
        // With a cached copy, the file is reread only when an address is shown and the copy has no
        // latitude/longitude.
        if (isAndroidQOrLater()) {
            if (photo.showAddress) {
                //no geo location yet, read it from the original file
                if (photo.exifInterface!!.latLong == null) {

                    // Without the permission the cached copy is kept as is.
                    if (haveLocationPermission) {
                        val mUri = MediaStore.setRequireOriginal(photo.uri)
                        try {
                            val inputStream = context.contentResolver.openInputStream(mUri)
                            photo.exifInterface = if(inputStream == null){
                                null
                            }else{
                                ExifInterface(inputStream)
                            }

                            inputStream?.close()
                        } catch (e: Exception) {
                            //original file not readable without ACCESS_MEDIA_LOCATION, fall back to the plain uri
                            if (e.toString().contains("ACCESS_MEDIA_LOCATION")) {
                                val inputStream = context.contentResolver.openInputStream(photo.uri)
                                photo.exifInterface = if (inputStream == null) null else ExifInterface(inputStream)
                                inputStream?.close()
                            }
                        }

                    }

                }
            }

        }

    }
}

/**
 * 多行文字水印绘制
 * @param wm WaterMark 水印对象
 * @param textPaint TextPaint 要使用的文本画笔
 * @param context CoroutineContext 协程
 * @return BitmapShader?
 */
suspend fun buildTextBitmapShaderLine(
    wm: WaterMark,
    textPaint: TextPaint,
    context: CoroutineContext,
    forTile: Boolean
): BitmapShader? {

    // All drawing runs on the given context.
    return withContext(context) {
        var padding = wm.padding

        if (forTile) {
            // Padding grows with scale only for tiles: 10 with scale 2.0 becomes 20.
            padding = (padding * wm.scale).toInt()
        }

        // Text wider than maxWidthRatio of the area is wrapped: an area 1000 wide, a ratio of 0.5
        // and text measuring 700 give a layout width of 500.
        val textWidth = textPaint.measureText(wm.text)
        val width = if (textWidth > (wm.areaRight-wm.areaLeft) * wm.maxWidthRatio) {
            (wm.areaRight-wm.areaLeft) * wm.maxWidthRatio
        } else {
            textWidth
        }

        //根据文本计算横向占用的尺寸
        val staticLayout = StaticLayout.Builder.obtain(
            wm.text,
            0, wm.text.length, textPaint, ceil(width).toInt())
            .build()

        val rectF = RectF(0f, 0f, staticLayout.width.toFloat(), staticLayout.height.toFloat())

        // Clamped to at least 1 so empty text still gives a valid, non-zero bitmap.
        val left_right_cut = rectF.width().coerceAtLeast(1f)
        val up_down_cut = rectF.height().coerceAtLeast(1f)

        // The square side is the layout's diagonal: a 300x40 layout gives sqrt(90000 + 1600) =
        // 302.
        val bitmapHeight = hypot((up_down_cut), (left_right_cut))
        val bitmapWidth = bitmapHeight

        // Width is scaled by offsetX and height by offsetY; with offsetX 50 a 302 side becomes a
        // tile 453 wide, leaving the extra as spacing between repeats.
        val currentBity = Bitmap.createBitmap(scaleY(wm, bitmapHeight), scaleX(wm, bitmapWidth), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(currentBity)

        // Half the spare room on each axis is used as the shift, which centres the text box in the
        // tile.
        val y_top_point = (scaleY(wm, bitmapHeight) - left_right_cut) / 2f
        val x_top_point = (scaleX(wm, bitmapWidth) - up_down_cut) / 2f

        canvas.translate(y_top_point, x_top_point)

        // Rotates about the layout centre after the translation, so the text turns around the tile
        // centre.
        canvas.rotate(wm.degree, rectF.centerX(), rectF.centerY())

        // A background colour of -1 means no background is drawn.
        if (wm.backgroundColor != -1) {
            val backgroundPaint = Paint()
            backgroundPaint.color = wm.backgroundColor
            backgroundPaint.style = Paint.Style.FILL

            // The padding grows the rectangle outward on all four sides before the rounded
            // rectangle is drawn.
            rectF.top = rectF.top - padding
            rectF.left = rectF.left - padding
            rectF.right = rectF.right + padding
            rectF.bottom = rectF.bottom + padding

            canvas.drawRoundRect(rectF, wm.cornerRadius.toFloat(), wm.cornerRadius.toFloat(), backgroundPaint)

        }

        // FILL and FILL_AND_STROKE draw the filled text.
        if (wm.style != Paint.Style.STROKE) {
            staticLayout.draw(canvas)
        }

        // STROKE and FILL_AND_STROKE add an outline pass in strokeColor over a copy of the
        // watermark.
        if (wm.style != Paint.Style.FILL) {
            val waterMark2 = WaterMark()

            waterMark2.copyFrom(wm)
            waterMark2.textColor = wm.strokeColor
            waterMark2.style = Paint.Style.STROKE
            val tpStroke = TextPaint()

            // The same forTile keeps the outline size consistent with the fill paint.
            tpStroke.setupTextPaint(waterMark2, forTile)
            // The same width is used so the outline wraps onto exactly the same lines as the fill.
            val staticLayout2 = StaticLayout.Builder.obtain(
                wm.text,
                0, wm.text.length, tpStroke, ceil(width).toInt()
            )
                .build()
            staticLayout2.draw(canvas)
        }

        // REPEAT on both axes tiles the square across whatever the shader paints.
        BitmapShader(currentBity, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }
}


/**
 * 绘制带 icon 图标的地址水印
 * @param wm WaterMark
 * @param bounds Rect
 * @param paint Paint
 * @param context CoroutineContext
 * @return BitmapShader?
 */
suspend fun buildTextBitmapShaderWithIcon(
    wm: WaterMark, bounds: Rect,
    paint: Paint, context: CoroutineContext
): BitmapShader? {
    // All drawing runs on the given context.
    return withContext(context) {
        // Bounds come from getTextBounds; clamping to 1 keeps the tile non-empty.
        val left_right_cut = bounds.width().toFloat().coerceAtLeast(1f)
        val up_down_cut = bounds.height().toFloat().coerceAtLeast(1f)

        // 图标边长与文字高度相同，图标与文字之间留 2 像素
        val bitmapWidth = up_down_cut + 2 + left_right_cut
        // The diagonal of the icon-plus-text strip sizes the square tile.
        val bitmapHeight = hypot((up_down_cut), (bitmapWidth))

        // Width grows by offsetX and height by offsetY, as in the text-only tile.
        val currentBity = Bitmap.createBitmap(
            scaleY(wm, bitmapHeight), scaleX(wm, bitmapHeight),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(currentBity)

        // Rotation about the tile centre is set before drawing, so background, icon and text all
        // turn together.
        canvas.rotate(wm.degree, (scaleY(wm, bitmapHeight) / 2).toFloat(), (scaleX(wm, bitmapHeight) / 2).toFloat())

        // Text starts where the icon-plus-text strip would start if centred; the icon is placed to
        // the left of this point.
        val left = ((scaleY(wm, bitmapHeight) - bitmapWidth) / 2).toFloat()
        // This is the text baseline: the tile centre plus half the text height.
        val top = ((scaleX(wm, bitmapHeight) + up_down_cut) / 2).toFloat()
        // The icon top is the baseline minus the text height, plus the font descent, so the icon
        // sits level with the glyphs.
        val adjustTop = top - up_down_cut + paint.fontMetrics.descent

        //计算文字左侧小图标区域
        val iconArea = RectF(left - up_down_cut - 2, adjustTop, left, adjustTop + up_down_cut)

        //绘制背景，背景色不为 -1 时才绘制背景
        if (wm.backgroundColor != -1) {

            val fontMetrics = paint.fontMetrics
            val wordWidth = paint.measureText(wm.text)

            val backgroundRectf = RectF()

            // The background starts one padding to the left of the icon and its 2-pixel gap.
            backgroundRectf.left = left - wm.padding - up_down_cut - 2
            backgroundRectf.top = top - abs(fontMetrics.top) - wm.padding
            backgroundRectf.right = backgroundRectf.left + wordWidth + 2 * wm.padding + up_down_cut - 2
            // Height covers the font's full top-to-bottom extent plus padding above and below.
            backgroundRectf.bottom = backgroundRectf.top + abs(fontMetrics.top) + abs(fontMetrics.bottom) +
                    wm.padding * 2
            //创建绘制文字背景的画笔
            val backgroundP = Paint()
            backgroundP.color = wm.backgroundColor
            backgroundP.style = Paint.Style.FILL
            canvas.drawRoundRect(
                backgroundRectf, wm.cornerRadius.toFloat(), wm.cornerRadius.toFloat(),
                backgroundP
            )
        }

        (wm as AddressWaterMark).iconBitmap?.let {

            // The whole icon is used as the source and scaled into the square iconArea.
            val src = Rect(0, 0, it.width, it.height)

            canvas.drawBitmap(it, src, iconArea, null)
        }

        if (wm.style != Paint.Style.STROKE) {
            // Fill is drawn unless the style is STROKE only.
            canvas.drawText(wm.text, left, top, paint)
        }

        if (wm.style != Paint.Style.FILL) {
            val waterMark2 = WaterMark()
            waterMark2.copyFrom(wm)
            waterMark2.textColor = wm.strokeColor
            waterMark2.style = Paint.Style.STROKE
            val paint2 = Paint()
            // The outline paint is scaled for tiles only when the fill paint was, so both match.
            paint2.setupPaint(waterMark2, paint.textSize != wm.textSize)
            // The outline is drawn at the same baseline as the fill.
            canvas.drawText(wm.text, left, top, paint2)
        }

        BitmapShader(currentBity, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
    }

}

/**
 * 计算缩放尺寸
 * @param options Options
 * @param reqWidth Int
 * @param reqHeight Int
 * @return Int
 */

fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // The search starts at 2, so the result is never 1, and grows by one until either dimension
    // would drop to the request or below; BitmapFactory rounds non-power-of-two values down to a
    // power of two.
    val height = options.outHeight
    val width = options.outWidth
    var xx = 2

    while ((width / xx) > reqWidth && (height / xx) > reqHeight) {
        xx += 1
    }

   return xx
}

/**
 * 图标矩形：矩形左端边长为 size 的正方形
 */
fun RectF.iconRect(size: Float): RectF {
    // A square of side size anchored at this rectangle's top-left corner.
    return RectF(left, top, left + size, top + size)
}
