/*
 * Downloads an update descriptor, parses it into UpdateInfo with Moshi, and stores a non-empty
 * name in UpdateConfig.latestVersion before returning the parsed object.
 */
package app.bitmap

import cn.calmebex.photomarker.dt.net.UpdateInfo
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException

suspend fun checkVersion(): UpdateInfo? {
    var content = ""
    try {
        // A failed download leaves content empty, which falls through to the final null return.
        content = downloadText("https://downloads.example/updater.json")
    } catch (e: IOException) {

    }
    if (content.isNotEmpty()) {
        val info = try {
            Moshi.Builder().build().adapter(UpdateInfo::class.java).fromJson(content)
        } catch (e: JsonDataException) {
            return null
        } catch (e: IOException) {
            return null
        }
        try {
            // A null parse result or a null name returns null without touching UpdateConfig; an
            // empty name still returns info.
            val latestVersion = info?.name ?: return null
            if (latestVersion.isNotEmpty()) {
                UpdateConfig.latestVersion = latestVersion
            }
        } catch (e: JsonDataException) {
        } catch (e: IOException) {
        }
        return info
    }
    return null
}
