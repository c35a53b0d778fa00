/*
 * Shared, stateless dialog button listener that just closes the dialog whichever button was
 * pressed; INSTANCE is the one object made at class load, and a null dialog is ignored.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class AppSettingCancelListener implements DialogInterface.OnClickListener {
    public static final AppSettingCancelListener INSTANCE;

    static {
        AppSettingCancelListener appSettingCancelListener = new AppSettingCancelListener();
        INSTANCE = appSettingCancelListener;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
