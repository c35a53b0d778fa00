/*
 * Click handler for the watermark entries on the app settings screen. Types 0 and 1 open the
 * default watermark settings screen with WM_TYPE 1 and -2; any other type saves the text typed
 * into the watermark field, confirming and hiding the keyboard on success or showing a hint when
 * the text is empty or blank.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;

import app.view.binding.AppSettingBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppSettingWMClickListener implements View.OnClickListener {
    public final int type;
    public final AppSettingFragment fragment;

    public AppSettingWMClickListener(AppSettingFragment appSettingFragment, int i) {
        this.type = i;
        this.fragment = appSettingFragment;
    }

    @Override  // android.view.View/OnClickListener
    public final void onClick(View view) {
        // Used only as the true value in the emptiness test below.
        int i1 = 1;
        switch (type) {
            case 0: {
                Bundle bundle = new Bundle();
                bundle.putInt("WM_TYPE", 1);
                NavHostFragment.findNavController(fragment).navigate(R.id.action_AppSettingFragment_to_DefaultWMSetting, bundle);
                return;
            }
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putInt("WM_TYPE", -2);
                NavHostFragment.findNavController(fragment).navigate(R.id.action_AppSettingFragment_to_DefaultWMSetting, bundle);
                return;
            }
            default: {
                AppSettingFragment settingFragment = this.fragment;
                AppSettingBinding binding = settingFragment.binding;
                Intrinsics.checkNotNull(binding);
                String text = binding.etWmText.getText().toString();
                // Passes only for non-empty, non-blank text: "" fails the length test, "  " passes
                // it but is blank, and "Hi" is saved.
                if ((text.length() != 0 ? 0 : i1) == 0 && !StringsKt.isBlank(text)) {
                    settingFragment.getSettings().saveText(text);
                    Toast.makeText(settingFragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                    AppSettingBinding binding1 = settingFragment.binding;
                    Intrinsics.checkNotNull(binding1);
                    // Focus is cleared and the keyboard hidden only after a successful save, so a
                    // rejected entry leaves the user typing.
                    binding1.etWmText.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) settingFragment.requireContext()
                            .getSystemService("input_method");
                    // Throws if the system returns no input method service.
                    Intrinsics.checkNotNull(inputMethodManager);
                    AppSettingBinding binding2 = settingFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    // The field's window token tells the service which window's keyboard to close.
                    inputMethodManager.hideSoftInputFromWindow(binding2.etWmText.getWindowToken(), 0);
                } else {
                    Toast.makeText(settingFragment.requireContext(), R.string.tips_input_text, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
