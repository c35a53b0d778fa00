/*
 * Click handler on the open-source notices screen that opens one of two fixed project web pages
 * through LinkOpener: type 0 opens the first, any other type the second.
 */
package app.ui.listeners;

import android.view.View;

import cn.calmebex.photomarker.ui.fragment.OpenSourceFragment;

import web.LinkOpener;

public final class OpenSourceLinkListener implements View.OnClickListener {
    public final int type;
    public final OpenSourceFragment fragment;

    public OpenSourceLinkListener(OpenSourceFragment openSourceFragment, int i) {
        this.type = i;
        this.fragment = openSourceFragment;
    }

    @Override  // android.view.View/OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                LinkOpener.openUrl(fragment, "https://github.com/skydoves/ColorPickerView");
                return;
            default:
                LinkOpener.openUrl(fragment, "https://github.com/coil-kt/coil");
                return;
        }
    }
}
