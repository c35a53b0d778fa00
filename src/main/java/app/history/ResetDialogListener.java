/*
 * Shared stateless dialog button handler that only dismisses its dialog, reached through the
 * single INSTANCE.
 */
package app.history;

import android.content.DialogInterface;

public final class ResetDialogListener implements DialogInterface.OnClickListener {

    public static final ResetDialogListener INSTANCE = new ResetDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int witch) {
        int index = ColorPickerFragment.defaultIndex;
        dialog.dismiss();
    }
}
