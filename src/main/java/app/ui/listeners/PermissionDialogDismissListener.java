/*
 * Cancel handler for the fallback permission dialog that closes the dialog when one is given,
 * whatever button was pressed; one instance is shared.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class PermissionDialogDismissListener implements DialogInterface.OnClickListener {
    public static final PermissionDialogDismissListener INSTANCE = new PermissionDialogDismissListener();

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
