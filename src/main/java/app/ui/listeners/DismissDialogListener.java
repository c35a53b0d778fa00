/*
 * Shared dialog button listener that dismisses whichever dialog was clicked, ignoring the button
 * index and doing nothing when the dialog is null.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override

    public final void onClick(DialogInterface dialogInterface, int i) {

        if (dialogInterface != null) {

            dialogInterface.dismiss();

        }

    }

}
