/*
 * Keeps a mute flag and a volume that are read under the object's monitor, and computes the
 * device's media-stream volume as a ratio from 0 to 1.
 */
package adsutils;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeController {
    public boolean muted = false;
    public float volume = 1.0f;

    // A negative volume falls back to full volume.
    public final float getVolume() {
        synchronized (this) {
            float current = this.volume;
            if (current < 0.0f) {
                return 1.0f;
            }
            return current;
        }
    }

    /**
     * Stream 3 is STREAM_MUSIC, so level 6 of 15 gives 0.4. A missing AudioManager or a maximum of
     * zero returns 0 instead of dividing.
     */
    public static float getSystemVolumeRatio(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager == null) {
            return 0.0f;
        }
        int streamMaxVolume = audioManager.getStreamMaxVolume(3);
        int streamVolume = audioManager.getStreamVolume(3);
        if (streamMaxVolume == 0) {
            return 0.0f;
        }
        return ((float) streamVolume) / ((float) streamMaxVolume);
    }

    public final synchronized boolean isMuted() {
        return this.muted;
    }
}
