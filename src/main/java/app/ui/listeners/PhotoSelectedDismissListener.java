/*
 * One shared handler that closes whichever dialog it is attached to, whatever button was pressed,
 * and does nothing when given a null dialog.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

public final class PhotoSelectedDismissListener implements DialogInterface.OnClickListener {
    public static final PhotoSelectedDismissListener INSTANCE = new PhotoSelectedDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
