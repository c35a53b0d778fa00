/*
 * Applies the compression switch: it stores the choice in AppOptions, shows the custom compression
 * controls only when compression is off, relabels the default-generation title to match, and
 * confirms with a toast. The view passed in must contain the title TextView, which is looked up
 * again on every change.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;

import app.bitmap.AppOptions;
import kotlin.jvm.internal.Intrinsics;
import app.view.binding.AppSettingBinding;
import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;

public final class CompressToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AppSettingFragment fragment;
    public final View view;

    public CompressToggleListener(AppSettingFragment appSettingFragment, View view) {
        this.view = view;
        fragment = appSettingFragment;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        View view = this.view;
        AppSettingFragment appSettingFragment = this.fragment;
        Intrinsics.checkNotNullParameter(appSettingFragment, "this$0");
        Intrinsics.checkNotNullParameter(view, "$view");
        AppOptions.INSTANCE.setUseCompress(checked);
        AppSettingBinding appSettingBinding = appSettingFragment.binding;
        Intrinsics.checkNotNull(appSettingBinding);
        Group group = appSettingBinding.groupCustomCompress;
        Intrinsics.checkNotNullExpressionValue(group, "binding.groupCustomCompress");
        // Compression on hides the custom group (8 is GONE); compression off shows it (0 is
        // VISIBLE).
        group.setVisibility(checked ? 8 : 0);
        // Read back from the static field after the setter, so the title reflects the stored value
        // rather than only the argument.
        boolean useCompress = AppOptions.useCompress;
        TextView textView = (TextView) view.findViewById(R.id.tv_default_generate_compress);
        // Enabled compression selects the default title; disabled compression selects the custom
        // title.
        String string = appSettingFragment.getString(useCompress ? R.string.setting_default_generate_title : R.string.setting_default_generate_custom_title);
        textView.setText(string);
        Toast.makeText(appSettingFragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
    }
}
