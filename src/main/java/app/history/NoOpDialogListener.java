/*
 * Shared stateless dialog click handler whose onClick does nothing, for buttons that need a
 * listener but no action.
 */
package app.history;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int witch) {

    }
}
