package cn.calmebex.photomarker

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import app.bitmap.setupPaint
import app.bitmap.setupTextPaint
import app.history.viewmodel.MainViewModel
import cn.calmebex.photomarker.adapter.jsonadapter.RectFAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.UriAdapter
import cn.calmebex.photomarker.adapter.jsonadapter.WaterMarkAdapter
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WMPhotoHistory
import cn.calmebex.photomarker.dt.WaterMark
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    // Built as WmsHistoryFragment builds it for the stored photo sets
    private val moshi = Moshi.Builder().add(UriAdapter())
        .add(WaterMarkAdapter())
        .add(RectFAdapter())
        .build()

    @Test
    fun waterMarkKeepsStoredKeys() {
        val mark = WaterMark().apply {
            degree = 30f
            text = "hello"
            offsetX = 7
        }
        val json = Moshi.Builder().build().adapter(WaterMark::class.java).toJson(mark)
        assertTrue(json.contains("\"angle\":30.0"))
        assertTrue(json.contains("\"horizonGapPercent\":7"))
        assertFalse(json.contains("\"degree\""))
        val back = Moshi.Builder().build().adapter(WaterMark::class.java).fromJson(json)!!
        assertEquals(30f, back.degree)
        assertEquals("hello", back.text)
        assertEquals(7, back.offsetX)
    }

    @Test
    fun historyCarriesPhotoJson() {
        val photo = WMPhoto().apply {
            name = "a.jpg"
            count = 2
            showAddress = true
        }
        val photoJson = moshi.adapter(WMPhoto::class.java).toJson(photo)
        assertTrue(photoJson.contains("\"displayName\":\"a.jpg\""))
        assertTrue(photoJson.contains("\"nRotate\":2"))
        val history = WMPhotoHistory("content://media/1", photoJson)
        val json = moshi.adapter(WMPhotoHistory::class.java).toJson(history)
        val back = moshi.adapter(WMPhotoHistory::class.java).fromJson(json)!!
        assertEquals(history, back)
        val photoBack = moshi.adapter(WMPhoto::class.java).fromJson(back.photoJson)!!
        assertEquals("a.jpg", photoBack.name)
        assertEquals(2, photoBack.count)
        assertTrue(photoBack.showAddress)
    }

    @Test
    fun addTextWatermarkGoesToSelectedPhotoOnly() {
        val vm = MainViewModel()
        vm.addTextWatermark("none selected")
        vm.resetPhotos()
        val photo = vm.selectedPhoto.value!!
        photo.showDefaultText = false
        vm.addTextWatermark("hi")
        assertTrue(photo.showDefaultText)
        assertEquals(listOf("hi"), photo.textWatermarks.map { it.text })
        assertTrue(photo.textWatermarks[0].autoColor)
        assertTrue(vm.photos.value!!.isEmpty())
    }

    @Test
    fun resetClearsThePhotos() {
        val vm = MainViewModel()
        vm.setPhotos(listOf(WMPhoto().apply { name = "a" }))
        vm.resetPhotos()
        assertTrue(vm.photos.value!!.isEmpty())
        assertEquals("", vm.selectedPhoto.value!!.name)
    }

    @Test
    fun paintsKeepAntiAliasWithoutUnderline() {
        val mark = WaterMark().apply { underline = false }
        assertTrue(TextPaint().setupTextPaint(mark).isAntiAlias)
        assertTrue(Paint().setupPaint(mark, false).isAntiAlias)
    }

    @Test
    fun colourFromThePhotoAveragesEachChannelInverted() {
        // left half black, right half white: inverted they average to a grey
        val bmp = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(Color.BLACK)
        for (x in 50 until 100) for (y in 0 until 50) bmp.setPixel(x, y, Color.WHITE)
        val c = WaterMark().averageInvertedColor(RectF(0f, 0f, 100f, 50f), bmp)
        assertEquals(255, Color.alpha(c))
        assertEquals(Color.red(c), Color.green(c))
        assertEquals(Color.green(c), Color.blue(c))
        assertTrue(Color.red(c) in 60..195)
    }
}
