/*
 * Acts as the OK handler for the background color picker opened by WMOptionPickListener. It writes
 * the chosen color as the background color of one watermark, chosen by the setting's current
 * wmType, and then shows a confirmation toast. Each branch calls both setBackgroundColor and
 * saveBackgroundColor with the same color.
 */
package app.ui.option;

import android.widget.Toast;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public final class ShadowColorCallback implements ColorEnvelopeListener {

    /**
     * The setting fragment whose wmType and watermarks are read when OK is pressed, not when the
     * picker opened.
     */
    public final DefaultWMSetting setting;

    public ShadowColorCallback(DefaultWMSetting defaultWMSetting) {
        this.setting = defaultWMSetting;
    }

    @Override
    public void onColorSelected(ColorEnvelope colorSelectEvent, boolean z) {
        // A null envelope makes the click do nothing: no color change and no toast.
        if (colorSelectEvent != null) {
            int i = colorSelectEvent.getColor();
            DefaultWMSetting defaultWMSetting = this.setting;
            // wmType -2 selects the date watermark, -1 the address watermark, anything else the edited one
            int i2 = defaultWMSetting.wmType;
            if (i2 == -2) {
                defaultWMSetting.getDateWaterMark().setBackgroundColor(i);
                defaultWMSetting.getDateWaterMark().saveBackgroundColor(i);
            } else if (i2 == -1) {
                defaultWMSetting.getAddressWaterMark().setBackgroundColor(i);
                defaultWMSetting.getAddressWaterMark().saveBackgroundColor(i);
            } else {
                defaultWMSetting.waterMark.setBackgroundColor(i);
                defaultWMSetting.waterMark.saveBackgroundColor(i);
            }
            // requireContext throws if the fragment is no longer attached when the color arrives.
            Toast.makeText(defaultWMSetting.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
        }
    }

}
