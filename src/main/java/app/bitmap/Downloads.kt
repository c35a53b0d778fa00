/*
 * Builds the path of the app's fonts folder and reads a URL's body as text. downloadText uses an
 * HttpURLConnection with 10-second connect and read timeouts, and it joins the response lines with
 * no separator, so line breaks are dropped. Any IOException, such as a timeout or an HTTP error
 * status, makes it return an empty string.
 */
package app.bitmap

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

// The server reads (update info, remote options) and the fonts folder they use.

fun getFontsDir(context: Context): String {
    // The trailing slash lets callers append a file name directly.
    return "${context.getExternalFilesDir("Download/fonts")}/"
}

suspend fun downloadText(url: String): String {
    var urlConnection: HttpURLConnection? = null
    var inputStream: InputStream? = null
    var bufferedReader: BufferedReader? = null
    val text = try {
        val urlObj = URL(url)
        urlConnection = urlObj.openConnection() as HttpURLConnection
        urlConnection.connectTimeout = 10_000
        urlConnection.readTimeout = 10_000
        urlConnection.connect()
        inputStream = urlConnection.inputStream
        bufferedReader = BufferedReader(InputStreamReader(inputStream))
        val strBuilder = StringBuilder()
        bufferedReader.forEachLine {
            strBuilder.append(it)
        }
        strBuilder.toString()
    } catch (e: IOException) {
        return ""
    }
    // Errors on closing are ignored; the text already read is still returned.
    try {
        inputStream?.close()
        bufferedReader?.close()
    } catch (e: IOException) {

    }
    return text
}
