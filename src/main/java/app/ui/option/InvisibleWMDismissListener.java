/*
 * Behaves like InvisibleWMCancelListener: one shared, stateless instance that dismisses the
 * clicked dialog and ignores a null dialog.
 */
package app.ui.option;

import android.content.DialogInterface;

public final class InvisibleWMDismissListener implements DialogInterface.OnClickListener {
    public static final InvisibleWMDismissListener INSTANCE = new InvisibleWMDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
