package cn.calmebex.photomarker.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.listener.SplashCountdownTimer
import cn.calmebex.photomarker.R

/** The launcher: shows the app's name for a moment, then opens [MainActivity]. */
class SplashActivity : AppCompatActivity() {

    private val timer by lazy { SplashCountdownTimer(this, 1000L) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        timer.start()
    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }
}
