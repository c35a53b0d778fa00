package app.ui.option;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

import app.view.binding.DefaultWMSettingBinding;

/**
 * Checkbox listener for DefaultWMSetting, chosen by kind: 0 toggles the address icon, 1 the
 * country, 2 the locality, any other value the road part of the address watermark.
 */
public final class WMOptionCheckedListener implements CompoundButton.OnCheckedChangeListener {

        public final int kind;

        public final DefaultWMSetting setting;

        public WMOptionCheckedListener(DefaultWMSetting defaultWMSetting, int i) {
                this.kind = i;
                this.setting = defaultWMSetting;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean z) {
                switch (kind) {
                        case 0:
                                DefaultWMSetting this$0 = setting;
                                // Only kind 0 shows a toast; the address part setters save
                                // their own flags.
                                this$0.wmPhoto.setShowAddressIcon(z);
                                DefaultWMSettingBinding defaultWMSettingBinding = this$0.getBinding();
                                View view = defaultWMSettingBinding.ivAddressIconArrow;
                                // The arrow is shown or fully removed from layout together with the
                                // icon setting.
                                view.setVisibility(z ? View.VISIBLE : View.GONE);
                                this$0.wmPhoto.savePreferences();
                                Toast.makeText(this$0.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                                return;
                        case 1:
                                DefaultWMSetting this$02 = setting;
                                this$02.getAddressWaterMark().showCountry(z);
                                return;
                        case 2:
                                DefaultWMSetting this$03 = setting;
                                this$03.getAddressWaterMark().showLocal(z);
                                return;
                        default:
                                DefaultWMSetting this$04 = setting;
                                this$04.getAddressWaterMark().showRoad(z);
                                return;
                }
        }
}
