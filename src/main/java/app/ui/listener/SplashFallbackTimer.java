/*
 * Same launch as SplashCountdownTimer with a 50 ms tick: after the given time it starts
 * MainActivity and finishes the splash activity, and its ticks do nothing.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import cn.calmebex.photomarker.ui.MainActivity;
import cn.calmebex.photomarker.ui.SplashActivity;

public final class SplashFallbackTimer extends CountDownTimer {
    @Override
    public void onFinish() {
        Activity activity = this.activity;
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    public void onTick(final long j) {
    }

    public SplashFallbackTimer(SplashActivity splashActivity, long time) {
        // The 50 ms interval only paces the empty onTick calls; when onFinish runs depends on time
        // alone.
        super(time, 50L);
        activity = splashActivity;
    }

    public final SplashActivity activity;
}
