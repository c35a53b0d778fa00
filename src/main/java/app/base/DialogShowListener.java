/*
 * Wires an AlertDialog's buttons when it is shown, because its buttons exist by then. The positive
 * button gets a SelectablePhotoClickListener built from the update info, the dialog and the
 * positive callback. The negative button is hidden when forceUpdate is set. Otherwise it gets a
 * listener that dismisses the dialog and runs the negative callback. Kind picks which listener
 * classes are used, and which kind the SelectablePhotoClickListener gets.
 */
package app.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import app.update.UpdateInfo;

import kotlin.jvm.internal.Intrinsics;

import app.callback.Callback;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    // Selects which listener pair is wired to the dialog buttons
    public final int kind;
    public final AlertDialog dialog;
    public final UpdateInfo updateInfo;
    public final Callback positiveClick;
    public final Callback negativeClick;

    @Override
    public final void onShow(DialogInterface di) {
        // Kind 0 takes the first branch; every other value, not only 1, takes the default branch.
        switch (this.kind) {
            case 0: {
                AlertDialog dialog = this.dialog;
                UpdateInfo updateInfo = this.updateInfo;
                Callback positiveClick = this.positiveClick;
                Callback negativeClick = this.negativeClick;
                Intrinsics.checkNotNullParameter(updateInfo, "$updateInfo");
                Intrinsics.checkNotNullParameter(positiveClick, "$positiveClick");
                Intrinsics.checkNotNullParameter(negativeClick, "$negativeClick");
                // Button -1 is the positive button; replacing its click listener also replaces the
                // dialog's automatic dismiss, so closing the dialog is left to the new listener.
                dialog.getButton(-1).setOnClickListener(new SelectablePhotoClickListener(updateInfo, dialog, positiveClick, 0));
                Button negativeButton = dialog.getButton(-2);
                // Visibility 8 removes the negative button, so a forced update offers no way to
                // decline, and no negative listener is set in that case.
                if (updateInfo.forceUpdate) {
                    negativeButton.setVisibility(8);
                } else {
                    negativeButton.setOnClickListener(new DispatchingClickListener(dialog, negativeClick));
                }
                return;
            }
            default: {
                AlertDialog dialog2 = this.dialog;
                UpdateInfo updateInfo2 = this.updateInfo;
                Callback positiveClick2 = this.positiveClick;
                Callback negativeClick2 = this.negativeClick;
                Intrinsics.checkNotNullParameter(updateInfo2, "$updateInfo");
                Intrinsics.checkNotNullParameter(positiveClick2, "$positiveClick");
                Intrinsics.checkNotNullParameter(negativeClick2, "$negativeClick");
                // Same wiring as kind 0, except that the positive listener gets kind 1 and the
                // negative button uses AdapterClickListener.
                dialog2.getButton(-1).setOnClickListener(new SelectablePhotoClickListener(updateInfo2, dialog2, positiveClick2, 1));
                Button negativeButton2 = dialog2.getButton(-2);
                if (updateInfo2.forceUpdate) {
                    negativeButton2.setVisibility(8);
                } else {
                    negativeButton2.setOnClickListener(new AdapterClickListener(dialog2, negativeClick2));
                }
                return;
            }
        }
    }

    public DialogShowListener(AlertDialog alertDialog, UpdateInfo dialogUpdateUiInfo,
                       Callback positiveClick, Callback negativeClick, int n) {
        this.kind = n;
        this.dialog = alertDialog;
        this.updateInfo = dialogUpdateUiInfo;
        this.positiveClick = positiveClick;
        this.negativeClick = negativeClick;
    }
}
