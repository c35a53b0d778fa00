package cn.calmebex.photomarker.adapter.jsonadapter

import android.graphics.RectF
import u6.Converter
import u6.FromJson
import u6.JsonDataException
import u6.JsonEncodingException
import u6.ToJson
import java.io.EOFException

class RectFAdapter {
    private val adapter = Converter.Builder().run {
        Converter(this)
    }.adapter(MyRectF::class.java)
    @FromJson
    fun fromJson(json:String):RectF{
        // Malformed, truncated or null-field JSON yields an empty RectF instead of an exception.
        val rectJson = try {
            adapter.fromJson(json)
        } catch (e: JsonDataException) {
            null
        } catch (e: EOFException) {
            null
        } catch (e: JsonEncodingException) {
            null
        }
        return RectF().apply {
            rectJson?.let {
                set(it.left,it.top,it.right,it.bottom)
            }

        }
    }
    @ToJson
    fun toJson(rectF: RectF) = adapter.toJson(MyRectF(rectF.left,rectF.top,rectF.right,rectF.bottom))
}
