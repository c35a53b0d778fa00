/*
 * Routes clicks from FirstFragment views to one of four actions chosen by the int code passed at
 * construction, so one class serves several buttons. Codes 0 and 1 start the fragment's
 * photo-picking launchers, 2 navigates to the about screen, and every other code opens a rate
 * prompt dialog.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.FirstFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class FirstFragmentClickListener implements View.OnClickListener {
    public final int action;

    public final FirstFragment fragment;

    public FirstFragmentClickListener(FirstFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int otherReasonsCount = this.action;
        FirstFragment fragment = this.fragment;
        switch (otherReasonsCount) {
            case 0: {
                fragment.getPickPhotosLauncher().launch("android.permission.READ_EXTERNAL_STORAGE", null);
                return;
            }
            case 1: {
                // The fallback launcher takes a String array, unlike the single permission string
                // given to the launcher in case 0.
                fragment.getPickPhotosFallbackLauncherI().launch(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, null);
                return;
            }
            case 2: {
                NavHostFragment.findNavController(fragment).navigate(R.id.action_FirstFragment_to_aboutFragment, null);
                return;
            }
            default: {
                String string = fragment.getString(R.string.alert_rate_content);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.MaterialAlertDialog);
                builder.setTitle(R.string.alert_rate);
                builder.setMessage(string);
                builder.setNegativeButton(R.string.tips_cancel, ExitDialogDismissListener.INSTANCE);
                builder.setPositiveButton(R.string.tips_fine, new FirstDialogClickListener(fragment, 1));
                // Together with setCanceledOnTouchOutside(false) below, this stops back presses
                // and outside touches from closing the prompt, so only its buttons close it.
                builder.setCancelable(false);
                AlertDialog dialog = builder.show();

                // Buttons exist only after show(), so they are looked up here. -2 and -1 are
                // DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE, and the colours match
                // Color.LTGRAY and Color.RED.
                Button buttonCancel = dialog.getButton(-2);
                buttonCancel.setTextColor(-3355444);
                Button buttonFine = dialog.getButton(-1);
                buttonFine.setTextColor(-65536);
                dialog.setCanceledOnTouchOutside(false);
                return;
            }
        }
    }
}
