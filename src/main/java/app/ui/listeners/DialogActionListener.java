/*
 * Handles dialog button presses for the first screen, with id choosing the action. 0 opens this
 * app's system settings page, and 1 and 2 only close the dialog. Any other value requests media
 * location access when the first item is picked, then closes the dialog.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import base.BaseFragment;
import app.bitmap.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int id;
    public final FirstFragment fragment;

    public DialogActionListener(FirstFragment firstFragment, int type) {
        id = type;
        fragment = firstFragment;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (id) {
            case 0:
                FirstFragment firstFragment = this.fragment;
                Intrinsics.checkNotNullParameter(firstFragment, "this$0");
                Context requireContext = firstFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                PermissionHelper.openAppSettings(requireContext);
                return;
            case 1:
                BaseFragment baseFragment = this.fragment;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                // A null dialog is tolerated, and the press then does nothing.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            case 2:
                BaseFragment permissionFragment = this.fragment;
                Intrinsics.checkNotNullParameter(permissionFragment, "this$0");
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            default:
                FirstFragment locationFragment = this.fragment;
                Intrinsics.checkNotNullParameter(locationFragment, "this$0");
                // Dialog buttons report negative which values, so 0 here is the first list item;
                // any other choice only closes the dialog.
                if (which == 0) {
                    FragmentActivity requireActivity = locationFragment.requireActivity();
                    Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
                    PermissionHelper.requestMediaLocation(requireActivity);
                }
                // This branch needs a non-null dialog, since dismiss is called here without a
                // check.
                dialogInterface.dismiss();
                return;
        }
    }
}
