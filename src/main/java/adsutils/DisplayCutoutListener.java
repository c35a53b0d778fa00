/*
 * Window-insets listener that checks the object from ServiceLocator.timing.f() with p(). Only
 * while p() returns null does it turn the display cutout's bounding rectangles into one string and
 * pass it to a() on that same object. With no cutout it passes an empty string instead. Whatever
 * that check decides, it then calls a_2.s(false, activity) and lets the view apply the insets as
 * usual.
 */
package adsutils;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import app.signals.ServiceLocator;

import java.util.List;
import java.util.Locale;

public final class DisplayCutoutListener implements View.OnApplyWindowInsetsListener {
    public final Activity activity;

    public DisplayCutoutListener(com.google.android.gms.ads.internal.util.a_2 util, Activity activity) {
        this.activity = activity;
    }

    // Records the display cutout rectangles as "left,top,right,bottom" entries joined by '|'.
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        Activity currentActivity = this.activity;
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        // When p() returns non-null, the cutout is not read and a() is not called; only the a_2.s
        // call and the default handling below run.
        if (((com.google.android.gms.ads.internal.util.f_2) serviceLocator.timing.f()).p() == null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                ((com.google.android.gms.ads.internal.util.f_2) serviceLocator.timing.f()).a("");
            } else {
                DiskCache cache = serviceLocator.timing.f();
                List<Rect> boundingRects = displayCutout.getBoundingRects();
                String str = "";
                for (Rect rect : boundingRects) {
                    // Locale.US keeps the digits ASCII whatever the device locale is, so a rect
                    // with left 0, top 0, right 1080 and bottom 84 becomes "0,0,1080,84".
                    String format = String.format(Locale.US, "%d,%d,%d,%d", new Object[]{Integer.valueOf(rect.left), Integer.valueOf(rect.top), Integer.valueOf(rect.right), Integer.valueOf(rect.bottom)});
                    if (!TextUtils.isEmpty(str)) {
                        // The bar goes in only before the second and later entries, so two rects
                        // give "0,0,1080,84|0,2256,1080,2340" with no leading or trailing bar.
                        str = String.valueOf(str).concat("|");
                    }
                    String prefix = String.valueOf(str);
                    String entry = String.valueOf(format);
                    str = entry.length() != 0 ? prefix.concat(entry) : new String(prefix);
                }
                ((com.google.android.gms.ads.internal.util.f_2) cache).a(str);
            }
        }
        com.google.android.gms.ads.internal.util.a_2.s(false, currentActivity);
        // Setting this listener replaces the view's own inset handling, so delegating here keeps
        // that default behaviour and returns its result.
        return view.onApplyWindowInsets(windowInsets);
    }
}
