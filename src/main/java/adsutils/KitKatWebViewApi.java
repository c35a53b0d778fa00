/*
 * Variant for API 19 and up: layout params fill the parent, and attachment is read from
 * View.isAttachedToWindow.
 */
package adsutils;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(19)
public class KitKatWebViewApi extends LegacyWebViewApi {
    @Override
    public final ViewGroup.LayoutParams createLayoutParams() {
        // -1 is MATCH_PARENT for both width and height.
        return new ViewGroup.LayoutParams(-1, -1);
    }

    @Override
    public final boolean isViewAttached(View view) {
        return view.isAttachedToWindow();
    }
}
