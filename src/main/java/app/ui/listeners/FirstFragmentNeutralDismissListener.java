/*
 * Dismisses its dialog when the bound button is pressed and ignores a null dialog; the single
 * INSTANCE holds no state, so it is shared.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.fragment.FirstFragment;

public final class FirstFragmentNeutralDismissListener implements DialogInterface.OnClickListener {
    public static final FirstFragmentNeutralDismissListener INSTANCE = new FirstFragmentNeutralDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
