/*
 * Points the app's update check and remote-options download at a StubServer, fed either a
 * well-formed data folder or a malformed one, and checks what lands in UpdateConfig, in
 * FontUrlCache.fontUrls and in the options.dat cache file. FontUrlCache.fontUrls is a global list
 * shared by all tests, so it is emptied before each one. Each server is opened with use, so it
 * closes when its block ends. The second test therefore waits inside that block until
 * SplashActivity's start-up work has fetched both fonts, then reads them through the FontsFragment
 * panel.
 */
package cn.calmebex.photomarker

import app.bitmap.FontUrlCache
import app.bitmap.UpdateConfig
import app.bitmap.checkVersion
import app.bitmap.downloadText
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.bitmap.getOptions
import app.history.viewmodel.MainViewModel
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.SplashActivity
import cn.calmebex.photomarker.ui.fragment.options.FontsFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File

/** The update check and the remote options, read from the server stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class ServerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the path is rebuilt from the app's external files dir on every read; the last
     * test shows getOptions leaves no file here when the served options are malformed.
     */
    private val optionsCache get() = File("${context.getExternalFilesDir("Cache/")}/options.dat")

    @Before
    fun clearCache() {
        FontUrlCache.fontUrls.clear()
    }

    @Test
    fun newerUpdateAndFontList() = runBlocking {
        StubServer.start(File("stubs/server/data")).use {
            val info = checkVersion()!!
            // UpdateCheckTask offers the update when the code exceeds the app's own, 60.
            assertTrue(info.code > 60)
            // Besides returning the info, checkVersion records the served version name in
            // UpdateConfig, which is read here.
            assertEquals("2.1.0", UpdateConfig.latestVersion)

            getOptions(context)
            assertEquals(listOf("Coming Soon", "Cutive Mono"), FontUrlCache.fontUrls.map { it.name })
            assertTrue(optionsCache.exists())
        }
    }

    @Test
    fun theStartFillsTheFontList() {
        StubServer.start(File("stubs/server/data")).use {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            val end = System.currentTimeMillis() + 10000
            // Polls every 50 ms until two fonts arrive or 10 s pass; a timeout is not asserted
            // here but shows up as a wrong list at the end of the test.
            while (FontUrlCache.fontUrls.size < 2 && System.currentTimeMillis() < end) Thread.sleep(50)
        }
        // the font list as the editor's font panel opens it
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_PhotoMarker)
        val activity = controller.setup().get()
        ViewModelProvider(activity)[MainViewModel::class.java].setWatermark(WaterMark())
        val fonts = FontsFragment()
        fonts.show(activity.supportFragmentManager, "FontsFragment")
        // Runs the pending show transaction so the dialog's view and its adapter exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("system", "Coming Soon", "Cutive Mono"), fonts.adapter.fonts.map { it.name })
    }

    @Test
    fun malformedFilesAreDropped() = runBlocking {
        StubServer.start(File("src/test/server-malformed")).use {
            // Served, so the null below comes from parsing, not from a failed download.
            assertTrue(downloadText("https://downloads.example/updater.json").isNotEmpty())
            assertNull(checkVersion())

            getOptions(context)
            // This holds only because the list is cleared before each test, so any entry here
            // could only have come from the malformed file.
            assertTrue(FontUrlCache.fontUrls.isEmpty())
            assertFalse(optionsCache.exists())
        }
    }
}
