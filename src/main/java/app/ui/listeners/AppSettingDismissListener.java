/*
 * Stateless dialog button listener shared through INSTANCE, created once at class load; it closes
 * the dialog for any button and does nothing when the dialog is null.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class AppSettingDismissListener implements DialogInterface.OnClickListener {
    public static final AppSettingDismissListener INSTANCE;

    static {
        AppSettingDismissListener appSettingDismissListener = new AppSettingDismissListener();
        INSTANCE = appSettingDismissListener;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int n) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
