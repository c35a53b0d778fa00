/*
 * Splash-screen timer: when the countdown ends, it starts MainActivity and finishes the splash
 * activity, so Back does not return to the splash. The total time comes from the constructor, and
 * ticks every 100 ms do nothing.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import cn.calmebex.photomarker.ui.MainActivity;
import cn.calmebex.photomarker.ui.SplashActivity;

public final class SplashCountdownTimer extends CountDownTimer {
    @Override
    public void onFinish() {
        Activity activity = this.activity;
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void onTick(final long j) {
    }

    public SplashCountdownTimer(SplashActivity splashActivity, long time) {
        // The 100 ms interval only paces the empty onTick calls; when onFinish runs depends on
        // time alone.
        super(time, 100L);
        activity = splashActivity;
    }

    public final SplashActivity activity;
}
