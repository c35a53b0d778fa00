/*
 * Single stateless listener, exposed as INSTANCE and built at class load, that dismisses the
 * dialog on any button press and skips a null dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener2 implements DialogInterface.OnClickListener {
    public static final DismissDialogListener2 INSTANCE;

    static {
        DismissDialogListener2 dismissDialogListener2 = new DismissDialogListener2();
        INSTANCE = dismissDialogListener2;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
