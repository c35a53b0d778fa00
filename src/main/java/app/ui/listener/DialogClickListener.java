/*
 * Handles clicks for dialogs shown by three screens, and the constructor used sets kind to pick
 * the branch in onClick. For MainActivity the dialog is dismissed and the activity continues
 * through proceed. For PhotoSavedFragment the dialog is dismissed before saving is cancelled. For
 * PhotoSelectedFragment a permission request is made only for click index 0, and the dialog is
 * dismissed for any click.
 */
package app.ui.listener;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.bitmap.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;

import cn.calmebex.photomarker.ui.MainActivity;
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    /**
     * 0 marks MainActivity, 1 PhotoSavedFragment and 2 PhotoSelectedFragment; value 2 is handled
     * by the default branch.
     */
    public final int kind;

    public DialogClickListener(final PhotoSelectedFragment owner) {
        this.kind = 2;
        this.owner = owner;
    }

    public DialogClickListener(final MainActivity owner) {
        this.kind = 0;
        this.owner = owner;
    }

    public DialogClickListener(final PhotoSavedFragment owner) {
        this.kind = 1;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.kind) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) this.owner;
                final int requestCode = MainActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Only this branch accepts a null dialog; the other branches call dismiss on it
                // directly.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                mainActivity.proceed();
                return;
            }
            case 1: {
                final PhotoSavedFragment photoSavedFragment = (PhotoSavedFragment) this.owner;
                Intrinsics.checkNotNullParameter(photoSavedFragment, "this$0");
                // cancelSaving navigates up itself when nothing was saved, and otherwise keeps the
                // saved photos on screen.
                dialogInterface.dismiss();
                photoSavedFragment.cancelSaving();
                return;
            }
            default: {
                final PhotoSelectedFragment photoSelectedFragment = (PhotoSelectedFragment) this.owner;
                Intrinsics.checkNotNullParameter(photoSelectedFragment, "this$0");
                // For list items n is the clicked position, while the standard dialog buttons pass
                // negative constants, so only a click on the first item (index 0) requests the
                // permission.
                if (n == 0) {
                    final FragmentActivity requireActivity = photoSelectedFragment.requireActivity();
                    Intrinsics.checkNotNullExpressionValue((Object) requireActivity, "requireActivity()");
                    PermissionHelper.requestPermission(requireActivity);
                }
                // Dismissal happens after the permission request and on every click, including
                // those that request nothing.
                dialogInterface.dismiss();
            }
        }
    }
}
