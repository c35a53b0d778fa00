/*
 * Maps a RectF to and from a JSON string that holds the encoded MyRectF, e.g.
 * "{\"left\":1.0,...}", so the rectangle is nested as text. The adapter comes from its own Moshi
 * instance.
 */
package cn.calmebex.photomarker.adapter.jsonadapter

import android.graphics.RectF
import com.squareup.moshi.Moshi
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.ToJson
import java.io.EOFException

class RectFAdapter {
    private val adapter = Moshi.Builder().run {
        build()
    }.adapter(MyRectF::class.java)
    @FromJson
    fun fromJson(json:String):RectF{
        // Bad data, truncated input and malformed JSON are all swallowed and treated as no result.
        val rectJson = try {
            adapter.fromJson(json)
        } catch (e: JsonDataException) {
            null
        } catch (e: EOFException) {
            null
        } catch (e: JsonEncodingException) {
            null
        }
        // Without a parsed result, the RectF keeps its initial 0, 0, 0, 0.
        return RectF().apply {
            rectJson?.let {
                set(it.left,it.top,it.right,it.bottom)
            }

        }
    }
    @ToJson
    fun toJson(rectF: RectF) = adapter.toJson(MyRectF(rectF.left,rectF.top,rectF.right,rectF.bottom))
}
