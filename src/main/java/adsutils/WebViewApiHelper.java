/*
 * Base set of platform-dependent hooks for WebView setup, storage, settings and device state.
 * Methods whose body is throw null raise NullPointerException when reached, so a subclass has to
 * override each one before it is called. Only getUnknownNetworkType, isInMultiWindowMode,
 * lockOrientation and isRootUid give results of their own.
 */
package adsutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.f2_2;
import com.google.android.gms.internal.ads.g2_2;

import compat.CompatToken;

import java.io.InputStream;
import java.util.Map;

@TargetApi(16)
public class WebViewApiHelper {
    public WebViewApiHelper(CompatToken token) {
    }

    public void clearWebViewCache(Context context) {
        throw null;
    }

    public boolean configureSettings(Context context, WebSettings webSettings) {
        throw null;
    }

    public Drawable createBlurDrawable(Context context, Bitmap bitmap, boolean z, float radius) {
        throw null;
    }

    public ViewGroup.LayoutParams createLayoutParams() {
        throw null;
    }

    public WebResourceResponse createWebResourceResponse(String str, String str2, int statusCode, String str3, Map<String, String> map, InputStream inputStream) {
        throw null;
    }

    public g2_2 createWebViewClient(f2_2 webViewHost, com.google.android.gms.internal.ads.x_2 delegate, boolean z) {
        throw null;
    }

    public int getAdbEnabled(ContentResolver contentResolver) {
        throw null;
    }

    public int getAutoRotation(ContentResolver contentResolver) {
        throw null;
    }

    public long getAvailableStorage() {
        throw null;
    }

    public CookieManager getCookieManager(Context context) {
        throw null;
    }

    public int getMinApiLevel() {
        throw null;
    }

    public int getThemeDialogStyle() {
        throw null;
    }

    public int getUnknownNetworkType(Context context, TelephonyManager telephonyManager) {
        // Ignores both arguments and returns the fixed value 1001.
        return 1001;
    }

    public String getWebViewPackageName(Context context) {
        throw null;
    }

    public boolean isInMultiWindowMode(Activity activity, Configuration configuration) {
        // By default this reports not being in multi-window mode, whatever the activity and
        // configuration are.
        return false;
    }

    // True for the root and system user ids.
    public static final boolean isRootUid() {
        // Process.myUid gives this process's own uid, and ordinary app uids start at 10000, so app
        // processes return false.
        int myUid = android.os.Process.myUid();
        return myUid == 0 || myUid == 1000;
    }

    public boolean isViewAttached(View view) {
        throw null;
    }

    /**
     * Does nothing by default and leaves the activity's orientation unchanged.
     */
    public void lockOrientation(Activity activity) {
    }
}
