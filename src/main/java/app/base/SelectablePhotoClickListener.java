/*
 * Handles two kinds of click. Kinds 0 and 1, set through the four-argument constructor, answer an
 * update dialog's positive button. The dialog is dismissed unless the update info's getMust() is
 * true, and the positive callback runs either way. Kind 2 toggles a saved photo's selection and
 * shows the matching selected or unselected icon in the holder. It then reports the photo to the
 * saved-photo adapter's listener. Kinds 0 and 1 run identical code.
 */
package app.base;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.SavedPhotoType;

import cn.calmebex.photomarker.dt.net.UpdateInfo;

import kotlin.jvm.internal.Intrinsics;

import app.adapter.SavedPhotoAdapter;

import kotlin.jvm.functions.Function0;

public final class SelectablePhotoClickListener implements View.OnClickListener {
    // Selects the click behaviour, set by the constructor used
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                UpdateInfo dialogUpdateUiInfo2 = (UpdateInfo) this.target;

                AlertDialog alertDialog3 = (AlertDialog) this.payload;

                Function0 positiveClick3 = (Function0) this.extra;
                Intrinsics.checkNotNullParameter(dialogUpdateUiInfo2, "$updateInfo");
                Intrinsics.checkNotNullParameter(positiveClick3, "$positiveClick");
                // When getMust() is true the dialog is left open, so the positive button can be
                // tapped again after the callback runs.
                if (!dialogUpdateUiInfo2.getMust()) {
                    alertDialog3.dismiss();
                }
                positiveClick3.invoke();
                return;
            }
            case 1: {
                UpdateInfo dialogUpdateUiInfo = (UpdateInfo) this.target;

                AlertDialog alertDialog2 = (AlertDialog) this.payload;

                Function0 positiveClick2 = (Function0) this.extra;
                Intrinsics.checkNotNullParameter(dialogUpdateUiInfo, "$updateInfo");
                Intrinsics.checkNotNullParameter(positiveClick2, "$positiveClick");
                if (!dialogUpdateUiInfo.getMust()) {
                    alertDialog2.dismiss();
                }
                positiveClick2.invoke();
                return;
            }
            default: {
                SavedPhotoType savedItem = (SavedPhotoType) this.target;

                SavedPhotoAdapter.SavedPhotoViewHolder holder = (SavedPhotoAdapter.SavedPhotoViewHolder) this.payload;

                SavedPhotoAdapter savedAdapter = (SavedPhotoAdapter) this.extra;
                Intrinsics.checkNotNullParameter(savedItem, "$item");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(savedAdapter, "this$0");
                ImageView icon;
                int res;
                // Toggle the selection and show the matching icon
                savedItem.setSelected(!savedItem.isSelected());
                // The state is read back after the flip: an unselected photo becomes selected and
                // gets icon_selected, and a selected one gets icon_select.
                if (savedItem.isSelected()) {
                    icon = holder.selectedIcon;
                    res = R.drawable.icon_selected;
                } else {
                    icon = holder.selectedIcon;
                    res = R.drawable.icon_select;
                }
                icon.setImageResource(res);
                SavedPhotoAdapter.SavedPhotoListener clickListener = savedAdapter.listener;
                // The listener receives the item after its flag has changed, so it sees the new
                // selection state; an unset listener throws.
                if (clickListener != null) {
                    clickListener.onPhotoClicked(savedItem);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                    throw null;
                }
                return;
            }
        }
    }

    /**
     * Always kind 2: it holds the saved item, its view holder and the adapter whose listener is
     * notified.
     */
    public SelectablePhotoClickListener(SavedPhotoType savedPhotoType,
            SavedPhotoAdapter.SavedPhotoViewHolder holder, SavedPhotoAdapter savedAdapter) {
        kind = 2;
        this.target = savedPhotoType;
        this.payload = holder;
        this.extra = savedAdapter;
    }

    /**
     * n is stored as kind without a check; only 0 and 1 fit these argument types, since any other
     * value sends onClick to the saved-photo branch, whose casts would fail.
     */
    public SelectablePhotoClickListener(UpdateInfo dialogUpdateUiInfo, AlertDialog dialog, Function0 positiveClick, int n) {
        this.kind = n;
        this.target = dialogUpdateUiInfo;
        this.payload = dialog;
        this.extra = positiveClick;
    }
}
