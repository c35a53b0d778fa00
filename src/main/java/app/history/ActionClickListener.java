/*
 * Handles a dialog button for two screens, with kind choosing what happens. Kinds 0 and 1 copy the
 * settings of history entry index onto the currently selected photo, mark the edit unsaved and
 * close the history fragment. Any other kind is set to 2 by the PhotoSelectedFragment constructor;
 * it removes the photo at index from a copy of the pager's photo list, then either navigates up
 * when no photos remain or hands the copy to the view model. target is cast inside each branch, so
 * kind must match the constructor that stored it.
 */
package app.history;

import android.content.DialogInterface;

import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    /**
     * Chooses the branch in onClick: the two-argument constructor fixes it at 2, and the
     * three-argument constructor passes it through unchanged.
     */
    public final int kind;
    public final int index;
    /**
     * Holds a WmsHistoryFragment or a PhotoSelectedFragment, and each branch casts it according to
     * kind.
     */
    public final Object target;


    @Override
    public final void onClick(DialogInterface dialog, int witch) {

        switch (kind) {
            case 0:
            {
                WmsHistoryFragment wmsHistoryFragment = (WmsHistoryFragment) target;
                int i = index;
                Intrinsics.checkNotNullParameter(wmsHistoryFragment, "this$0");
                WMPhoto wmPhoto = (WMPhoto) wmsHistoryFragment.getViewModel().getSelectedPhoto().getValue();
                // A selected photo must exist, and a null value throws here before the photo or
                // the view model is touched.
                Intrinsics.checkNotNull(wmPhoto);
                WMPhoto photo = wmPhoto;
                // Positions are cleared first, and then the settings of history entry i are copied
                // onto the same photo object.
                photo.resetPositions();
                photo.copySettingsFrom(wmsHistoryFragment.getPhotos().get(i));
                // Marks the edit as unsaved so the changed settings count as pending.
                wmsHistoryFragment.getViewModel().resetSaveStatus();
                wmsHistoryFragment.dismiss();
                return;
            }

            case 1:
            {
                WmsHistoryFragment wmsHistoryFragment = (WmsHistoryFragment) target;
                int i = index;
                Intrinsics.checkNotNullParameter(wmsHistoryFragment, "this$0");
                WMPhoto wmPhoto = (WMPhoto) wmsHistoryFragment.getViewModel().getSelectedPhoto().getValue();
                Intrinsics.checkNotNull(wmPhoto);
                WMPhoto photo = wmPhoto;
                photo.resetPositions();
                photo.copySettingsFrom(wmsHistoryFragment.getPhotos().get(i));
                wmsHistoryFragment.getViewModel().resetSaveStatus();
                wmsHistoryFragment.dismiss();
                return;
            }

            default: {
                PhotoSelectedFragment photoSelectedFragment = (PhotoSelectedFragment) target;
                int position = index;
                Intrinsics.checkNotNullParameter(photoSelectedFragment, "this$0");
                List<WMPhoto> list = photoSelectedFragment.getPagerAdapter().getPhotos();
                Intrinsics.checkNotNull(list);
                // The removal works on a new mutable copy, so the adapter's own list is left as it
                // is, and only the copy is published.
                List copy = CollectionsKt.toMutableList(list);
                List mutableList = copy;
                // An empty list skips removal, but the dialog is still dismissed below; for
                // example, with 3 photos and position 1 the second photo is removed and the
                // remaining 2 are set on the view model.
                if (!mutableList.isEmpty() && position <= mutableList.size()) {
                    mutableList.remove(position);
                    // Removing the last photo leaves nothing to show, so the screen navigates back
                    // instead of publishing an empty list.
                    if (mutableList.isEmpty()) {
                        NavHostFragment.findNavController(photoSelectedFragment).navigateUp();
                    } else {
                        photoSelectedFragment.getViewModel().setPhotos(copy);
                    }
                }
                // Only this branch dismisses the dialog itself; the history branches close the
                // whole fragment instead.
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        }
    }

    public ActionClickListener(PhotoSelectedFragment target, int index) {
        this.kind = 2;
        this.target = target;
        this.index = index;
    }


    public ActionClickListener(WmsHistoryFragment target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;

    }


}
