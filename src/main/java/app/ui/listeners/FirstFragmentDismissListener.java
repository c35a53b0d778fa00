/*
 * Shared stateless button listener that dismisses its dialog and skips a null one, so any number
 * of dialogs can reuse it.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class FirstFragmentDismissListener implements DialogInterface.OnClickListener {
    public static final FirstFragmentDismissListener INSTANCE = new FirstFragmentDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
