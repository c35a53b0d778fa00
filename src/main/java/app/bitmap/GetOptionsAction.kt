/*
 * Loads font options first from a cached JSON file and then from the network, registering their
 * fonts into FontUrlCache each time. The cached copy is applied first, so fonts are known before
 * the download finishes. The downloaded JSON replaces the cache only after it has parsed and
 * registered.
 */
package app.bitmap

import android.content.Context
import cn.calmebex.photomarker.dt.net.NetOptions
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import java.io.EOFException
import java.io.File

suspend fun getOptions(context: Context) {
    val cacheDir = "${context.getExternalFilesDir("Cache/")}"
    val file = File("$cacheDir/options.dat")

    if (file.exists()) {
        val jsonString = file.readText()
        if (jsonString.isNotEmpty()) {
            try {
                val options = Moshi.Builder().build().adapter(NetOptions::class.java).fromJson(jsonString)
                registerFonts(context, options!!)
            } catch (e: JsonDataException) {
            } catch (e: EOFException) {
            } catch (e: JsonEncodingException) {
            }
        }
    }
    try {
        val jsonString = downloadText("https://downloads.example/app_options.json")
        if (jsonString.isEmpty()) return
        if (jsonString != "") {
            val options = Moshi.Builder().build().adapter(NetOptions::class.java).fromJson(jsonString)
            registerFonts(context, options!!)
            // Writing after registerFonts means a failed parse or a null result throws before the
            // cache is overwritten.
            file.writeText(jsonString)
        }
    } catch (e: JsonDataException) {
    } catch (e: Exception) {
        e.toString()
    }
}

private fun registerFonts(context: Context, options: NetOptions) {
    options.fonts.forEach { font ->
        val fileName =
            "${getFontsDir(context)}${font.url.substringAfterLast("/")}"
        val dir = File(getFontsDir(context))
        if (!dir.exists()) {
            dir.mkdir()
        }
        if (File(fileName).exists()) {
            // -1 marks a font whose file already exists in the fonts directory.
            font.status = -1
        }

        // Entries are matched by name and the first one wins, so a font already added from the
        // cache is not replaced by a downloaded entry of the same name.
        if (FontUrlCache.fontUrls.find { it.name == font.name } == null) {
            FontUrlCache.fontUrls.add(font)
        }
    }
}
