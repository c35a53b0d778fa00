/*
 * Handles a dialog button on the first screen. Id 0 only closes the dialog. Every other id opens
 * this app's system settings page and leaves the dialog as it is.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;

import base.BaseFragment;
import app.bitmap.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class FirstDialogClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final FirstFragment fragment;

    public FirstDialogClickListener(FirstFragment firstFragment, int type) {
        id = type;
        fragment = firstFragment;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (id) {
            case 0:
                BaseFragment baseFragment = this.fragment;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                // A null dialog is tolerated, and the press then does nothing.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    return;
                }
                return;
            default:
                FirstFragment firstFragment = this.fragment;
                Intrinsics.checkNotNullParameter(firstFragment, "this$0");
                Context requireContext = firstFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                PermissionHelper.openAppSettings(requireContext);
                return;
        }
    }
}
