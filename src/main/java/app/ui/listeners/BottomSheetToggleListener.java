/*
 * Click handler for the photo picker sheet: type 0 closes it, and any other type flips the
 * fragment's expanded flag and calls refreshExpanded so the layout follows the new value.
 */
package app.ui.listeners;

import android.view.View;

public final class BottomSheetToggleListener implements View.OnClickListener {
    public final int type;
    public final SelectPhotoFragment fragment;

    public BottomSheetToggleListener(SelectPhotoFragment selectPhotoFragment, int i) {
        this.type = i;
        this.fragment = selectPhotoFragment;
    }

    @Override  // android.view.View/OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                fragment.dismiss();
                return;
            default:
                fragment.expanded ^= true;
                fragment.refreshExpanded();
                return;
        }
    }
}
