/*
 * Handles the three switches on the app settings screen, chosen by type: 0 turns the address
 * watermark on or off, 1 turns the default-text watermark on or off, and any other value sets
 * automatic updates over Wi-Fi. Each branch saves the new value at once and confirms with a toast.
 * The first two branches also update icons and fields through the fragment's binding, which must
 * be non-null while the screen is shown.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;

import app.bitmap.AppOptions;
import app.view.binding.AppSettingBinding;
import kotlin.jvm.internal.Intrinsics;

public final class AppSettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the switch handled; values other than 0 and 1 fall through to the update option.
     */
    public final int type;
    public final AppSettingFragment fragment;

    public AppSettingCheckedListener(AppSettingFragment appSettingFragment, int i) {
        this.type = i;
        this.fragment = appSettingFragment;
    }

    @Override  // android.widget.CompoundButton/OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (type) {
            case 0: {
                AppSettingFragment settingFragment = this.fragment;
                WMPhoto wmPhoto = settingFragment.wmPhoto;
                wmPhoto.setShowAddress(z);
                // Saved before the views are touched, so the stored preference matches the switch
                // even if the binding check below throws.
                wmPhoto.savePreferences();
                AppSettingBinding binding = settingFragment.binding;
                Intrinsics.checkNotNull(binding);
                View addressIcon = binding.ivRightAddressWm;
                // The trailing icon is visible when the option is on and gone when it is off.
                addressIcon.setVisibility(settingFragment.wmPhoto.getShowAddress() ? View.VISIBLE : View.GONE);
                Toast.makeText(settingFragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                AppSettingFragment settingFragment = this.fragment;
                WMPhoto wmPhoto = settingFragment.wmPhoto;
                wmPhoto.setShowDefaultText(z);
                wmPhoto.savePreferences();
                AppSettingBinding binding = settingFragment.binding;
                Intrinsics.checkNotNull(binding);
                View textIcon = binding.ivRightTextWm;
                // Visibility follows the getter's value after the setter runs, not z directly.
                textIcon.setVisibility(settingFragment.wmPhoto.getShowDefaultText() ? View.VISIBLE : View.GONE);
                if (z) {
                    AppSettingBinding binding1 = settingFragment.binding;
                    Intrinsics.checkNotNull(binding1);
                    binding1.tvWmText.setVisibility(View.VISIBLE);
                    AppSettingBinding binding2 = settingFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    binding2.etWmText.setVisibility(View.VISIBLE);
                    AppSettingBinding binding3 = settingFragment.binding;
                    Intrinsics.checkNotNull(binding3);
                    // Turning the option on shows the label and edit field and refills the field
                    // with the saved text, replacing any unsaved edits in it.
                    binding3.etWmText.setText(settingFragment.getSettings().getText());
                } else {
                    AppSettingBinding binding1 = settingFragment.binding;
                    Intrinsics.checkNotNull(binding1);
                    // Turning it off only hides the pair; the saved text is left as it is.
                    binding1.tvWmText.setVisibility(View.GONE);
                    AppSettingBinding binding2 = settingFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    binding2.etWmText.setVisibility(View.GONE);
                }
                Toast.makeText(settingFragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                Fragment settingFragment = this.fragment;
                AppOptions options = AppOptions.INSTANCE;
                // The flag is a static field written through the class; saveAll on the shared
                // instance then persists it.
                AppOptions.autoUpdateWifi = z;
                options.saveAll();
                Toast.makeText(settingFragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
