/*
 * Dialog button listener whose only effect is dismissing the dialog; type 0 skips a null dialog
 * while type 1 dismisses unconditionally.
 */
package app.ui.listener;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.PhotoSelectActivity;
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int type;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(type){
            case 0: {

                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }

    public DismissClickListener(int i) {
        this.type = i;
    }

    /**
     * Holds no state beyond type, so one shared instance per type is reused instead of
     * constructing new listeners.
     */
    public static final DismissClickListener photoSelectInstance = new DismissClickListener(0);
    public static final DismissClickListener defaultWmInstance = new DismissClickListener(1);
}
