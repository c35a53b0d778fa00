/*
 * Maps the two location-provider radio buttons to a location type in AppOptions, 1 for the first
 * id tested and 0 for the second, then saves all options. Any other checked id, including -1 when
 * the group is cleared, returns without changing or saving anything.
 */
package app.ui.listeners;

import android.widget.RadioGroup;

import app.bitmap.AppOptions;
import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;

public final class MapProviderListener implements RadioGroup.OnCheckedChangeListener {
    public static final MapProviderListener INSTANCE = new MapProviderListener();

    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId != R.id.rb_amap) {
            if (checkedId != R.id.rb_google) {
                return;
            }
            AppOptions.INSTANCE.setLocationType(0);
        } else {
            AppOptions.INSTANCE.setLocationType(1);
        }
        AppOptions.INSTANCE.saveAll();
    }
}
