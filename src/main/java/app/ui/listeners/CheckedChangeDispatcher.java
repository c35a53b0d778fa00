/*
 * Routes a switch's checked state to one of three settings, chosen by id: showing the date on the
 * watermark or saving EXIF data on the app settings screen, or the fill style of the watermark
 * text on the font options screen. Each branch casts the one stored fragment to the type its id
 * implies, so id and fragment must be set together through the matching constructor.
 */
package app.ui.listeners;

import android.graphics.Paint;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.bitmap.AppOptions;
import app.history.FontOptionsFragment;
import kotlin.jvm.internal.Intrinsics;
import app.view.binding.AppSettingBinding;
import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    /**
     * Selects the branch in onCheckedChanged: 0 and 1 need an AppSettingFragment, and any other
     * value is handled as the font style toggle and needs a FontOptionsFragment.
     */
    public final int id;
    public final Object fragment;

    public CheckedChangeDispatcher(FontOptionsFragment fontOptionsFragment) {
        // 2 matches neither 0 nor 1, so this listener always takes the font style branch.
        id = 2;
        fragment = fontOptionsFragment;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (id) {
            case 0:
                AppSettingFragment appSettingFragment = (AppSettingFragment) fragment;
                Intrinsics.checkNotNullParameter(appSettingFragment, "this$0");
                // The new value is stored and persisted before the icon below is updated.
                appSettingFragment.wmPhoto.setShowDate(checked);
                appSettingFragment.wmPhoto.savePreferences();
                AppSettingBinding appSettingBinding = appSettingFragment.binding;
                Intrinsics.checkNotNull(appSettingBinding);
                View view = appSettingBinding.ivRightDateWm;
                Intrinsics.checkNotNullExpressionValue(view, "binding.ivRightDateWm");
                // Visibility follows the value read back from wmPhoto rather than checked, so the
                // icon shows what was stored: VISIBLE when the date is shown, GONE otherwise.
                view.setVisibility(appSettingFragment.wmPhoto.getShowDate() ? View.VISIBLE : View.GONE);
                Toast.makeText(appSettingFragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                AppSettingFragment settingFragment = (AppSettingFragment) fragment;
                Intrinsics.checkNotNullParameter(settingFragment, "this$0");
                AppOptions appOptions = AppOptions.INSTANCE;
                // Only the shared AppOptions singleton changes here; no view is updated in this
                // branch, only the confirmation toast is shown.
                appOptions.setSaveExif(checked);
                Toast.makeText(settingFragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                return;
            default:
                FontOptionsFragment fontOptionsFragment = (FontOptionsFragment) fragment;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                // Checked draws the text filled and outlined; unchecked draws only the outline.
                fontOptionsFragment.getWatermark().setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
                return;
        }
    }

    /**
     * type must be 0 or 1 for this fragment, because any other value reaches the default branch,
     * whose cast to FontOptionsFragment would throw ClassCastException.
     */
    public CheckedChangeDispatcher(AppSettingFragment appSettingFragment, int type) {
        id = type;
        fragment = appSettingFragment;
    }
}
