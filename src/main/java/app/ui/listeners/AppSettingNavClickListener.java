/*
 * Click handler for the app settings screen's navigation: type 0 returns to the previous
 * destination, and any other type opens the default watermark settings screen with WM_TYPE set to
 * -1 in its arguments.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;

public final class AppSettingNavClickListener implements View.OnClickListener {
    public final int type;
    public final AppSettingFragment fragment;

    public AppSettingNavClickListener(AppSettingFragment appSettingFragment, int i) {
        this.type = i;
        this.fragment = appSettingFragment;
    }

    @Override  // android.view.View/OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            default:
                Bundle bundle = new Bundle();
                // AppSettingWMClickListener navigates by the same action with WM_TYPE 1 and -2;
                // this path passes -1.
                bundle.putInt("WM_TYPE", -1);
                NavHostFragment.findNavController(fragment).navigate(R.id.action_AppSettingFragment_to_DefaultWMSetting, bundle);
                return;
        }
    }
}
