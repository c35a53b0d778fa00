package app.ui.option;

import android.view.View;
import android.widget.CompoundButton;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

import app.view.binding.DefaultWMSettingBinding;

/**
 * Checkbox listener for DefaultWMSetting: kind 0 switches between the image-derived text color and
 * a custom one, 1 the admin area, any other value the feature part of the address watermark.
 */
public final class TextColorCheckedListener implements CompoundButton.OnCheckedChangeListener {

        public final int kind;

        public final DefaultWMSetting setting;

        public TextColorCheckedListener(DefaultWMSetting defaultWMSetting, int i) {
                this.kind = i;
                this.setting = defaultWMSetting;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean z) {
                switch (kind) {
                        case 0:
                                DefaultWMSetting this$0 = setting;
                                // When checked, the color is taken from the image, so the title
                                // reads as the default and the arrow to the custom picker is
                                // removed. When unchecked it shows the custom title and the arrow.
                                if (z) {
                                        DefaultWMSettingBinding defaultWMSettingBinding = this$0.getBinding();
                                        defaultWMSettingBinding.textColorTitle.setText(this$0.getString(R.string.setting_default_wm_text_color));
                                        DefaultWMSettingBinding defaultWMSettingBinding2 = this$0.getBinding();
                                        defaultWMSettingBinding2.ivDefaultWmTextColor.setVisibility(View.GONE);
                                } else {
                                        DefaultWMSettingBinding defaultWMSettingBinding3 = this$0.getBinding();
                                        defaultWMSettingBinding3.textColorTitle.setText(this$0.getString(R.string.setting_default_wm_text_color_custom));
                                        DefaultWMSettingBinding defaultWMSettingBinding4 = this$0.getBinding();
                                        defaultWMSettingBinding4.ivDefaultWmTextColor.setVisibility(View.VISIBLE);
                                }
                                // wmType -2 selects the date watermark, -1 the address watermark, anything else the edited one
                                int i2 = this$0.wmType;
                                // Both the field and the saved value are written, so the current
                                // screen and later loads agree on colorFromImage.
                                if (i2 == -2) {
                                        this$0.getDateWaterMark().setColorFromImage(z);
                                        this$0.getDateWaterMark().saveAutoColor(z);
                                        return;
                                } else if (i2 == -1) {
                                        this$0.getAddressWaterMark().setColorFromImage(z);
                                        this$0.getAddressWaterMark().saveAutoColor(z);
                                        return;
                                } else {
                                        this$0.waterMark.setColorFromImage(z);
                                        this$0.waterMark.saveAutoColor(z);
                                        return;
                                }
                        case 1:
                                DefaultWMSetting this$02 = setting;
                                this$02.getAddressWaterMark().showAdmin(z);
                                return;
                        default:
                                DefaultWMSetting this$03 = setting;
                                this$03.getAddressWaterMark().showFeature(z);
                                return;
                }
        }
}
