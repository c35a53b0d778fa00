/*
 * Variant targeting API 18 that returns a fixed value from getMinApiLevel and measures free space
 * on the data partition with StatFs.
 */
package adsutils;

import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;

@TargetApi(18)
public class LegacyWebViewApi extends BaseLegacyWebViewApi {
    @Override
    public final int getMinApiLevel() {
        return 14;
    }

    // Available space on the data partition, in kilobytes.
    @Override
    public final long getAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // The integer division truncates, so 1,500 bytes report as 1 KB.
        return statFs.getAvailableBytes() / 1024L;
    }
}
