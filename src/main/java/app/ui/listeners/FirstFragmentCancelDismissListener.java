/*
 * Dismisses the dialog whose button it is attached to, through one shared stateless instance; a
 * null dialog is ignored instead of throwing.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class FirstFragmentCancelDismissListener implements DialogInterface.OnClickListener {

    public static final FirstFragmentCancelDismissListener INSTANCE = new FirstFragmentCancelDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
