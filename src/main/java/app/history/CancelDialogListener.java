/*
 * Shared stateless button handler that only dismisses its dialog; it is used as the negative
 * button of the stroke colour picker.
 */
package app.history;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
    }
}
