/*
 * Provides one shared, stateless button handler that dismisses the clicked dialog, and does
 * nothing when the dialog reference is null.
 */
package app.ui.option;

import android.content.DialogInterface;

public final class InvisibleWMCancelListener implements DialogInterface.OnClickListener {
    public static final InvisibleWMCancelListener INSTANCE = new InvisibleWMCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
