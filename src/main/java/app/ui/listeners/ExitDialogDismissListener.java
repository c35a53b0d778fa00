/*
 * Button handler that closes the dialog it belongs to and ignores which button was pressed; one
 * shared instance serves every use.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class ExitDialogDismissListener implements DialogInterface.OnClickListener {
    public static final ExitDialogDismissListener INSTANCE = new ExitDialogDismissListener();

    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
