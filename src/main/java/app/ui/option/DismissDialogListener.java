/*
 * Provides one shared, stateless dialog button handler that dismisses the dialog it was clicked
 * in; both color pickers here use it as their cancel button.
 */
package app.ui.option;

import android.content.DialogInterface;

import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
