package cn.calmebex.photomarker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.calmebex.photomarker.ui.MainActivity
import cn.calmebex.photomarker.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (`mvn -B test -Pstart`, not part of the normal suite): starts the app from its
 * launcher as a user would, lets the splash countdown run out, follows to MainActivity, prints the
 * texts on screen and writes the window to target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    /**
     * Starts the app through its launcher intent, as a user tap would, rather than naming the
     * activity directly.
     */
    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Two seconds of main-looper time cover the splash countdown, so it has already started
        // its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        println("SPLASH -> ${next.component?.className}, splash finishing: ${splash.isFinishing}")
        // The intent the splash started is passed on, so MainActivity sees the same extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val root = main.window.decorView
        println("SCREEN TEXTS:")
        printTexts(root)
        // createBitmap rejects a zero width or height, so a window not yet laid out still gets a
        // 1x1 picture.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // PNG is lossless, so the quality argument 100 has no effect.
        File("target/app-start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("WROTE target/app-start.png (${root.width}x${root.height})")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with everything under
        // it.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
