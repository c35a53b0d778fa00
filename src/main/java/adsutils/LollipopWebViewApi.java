/*
 * Variant for API 21 and up that supplies the cookie manager, an AdWebViewClient, the Material
 * alert dialog theme and full-form WebResourceResponse objects. getCookieManager never throws. A
 * root or system uid, or any Throwable from CookieManager.getInstance, yields null, so callers
 * must handle null.
 */
package adsutils;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.internal.ads.f2_2;
import com.google.android.gms.internal.ads.g2_2;
import com.google.android.gms.internal.ads.j1_2;
import com.google.android.gms.internal.ads.s1_2;

import java.io.InputStream;
import java.util.Map;

import app.module.AdWebViewClient;
import app.signals.ServiceLocator;
import util.FloatUtils;

@TargetApi(21)
public class LollipopWebViewApi extends KitKatWebViewApi {
    @Override
    public final CookieManager getCookieManager(Context context) {
        // Root and system uids skip the lookup entirely and get null.
        if (WebViewApiHelper.isRootUid()) {
            return null;
        }
        try {
            return CookieManager.getInstance();
        } catch (Throwable th) {
            FloatUtils.logError("Failed to obtain CookieManager.", th);
            s1_2 timing = ServiceLocator.INSTANCE.timing;
            j1_2.d(timing.e, timing.f).a(th, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }

    @Override
    public final g2_2 createWebViewClient(f2_2 webViewHost, com.google.android.gms.internal.ads.x_2 delegate, boolean z) {
        return new AdWebViewClient(webViewHost, delegate, z);
    }

    @Override
    public final int getThemeDialogStyle() {
        return android.R.style.Theme_Material_Dialog_Alert;
    }

    @Override
    public final WebResourceResponse createWebResourceResponse(String str, String str2, int statusCode, String str3, Map<String, String> map, InputStream inputStream) {
        // The six-argument constructor, which takes a status code, a reason phrase and headers,
        // exists only from API 21, the level this class targets.
        return new WebResourceResponse(str, str2, statusCode, str3, map, inputStream);
    }
}
