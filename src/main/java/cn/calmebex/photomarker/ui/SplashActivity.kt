package cn.calmebex.photomarker.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.bitmap.getOptions
import app.ui.listener.SplashCountdownTimer
import cn.calmebex.photomarker.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The launcher: shows the app's name for a moment, then opens [MainActivity]. The served options
 * (the font list) load in the background meanwhile, in a scope that outlives the splash.
 */
class SplashActivity : AppCompatActivity() {

    private val timer by lazy { SplashCountdownTimer(this, 1000L) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        timer.start()
        MainScope().launch(Dispatchers.IO) { getOptions(applicationContext) }
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
}
