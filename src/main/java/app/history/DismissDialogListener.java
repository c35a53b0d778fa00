/*
 * Shared stateless dialog button handler that only dismisses the dialog it is attached to, reached
 * through the single INSTANCE.
 */
package app.history;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int witch) {
        int index = TextColorFragment.initialIndex;
        dialog.dismiss();
    }
}
