/*
 * Acts as the OK handler for the text color picker opened by WMOptionClickListener. It writes the
 * chosen color as the text color of one watermark, chosen by the setting's wmType at the moment of
 * the click, and then shows a confirmation toast. Each branch calls both setTextColor and
 * saveTextColor with the same color.
 */
package app.ui.option;

import android.widget.Toast;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public final class TextColorCallback implements ColorEnvelopeListener {

    /**
     * Read when OK is pressed, so a wmType change while the picker is open redirects the color.
     */
    public final DefaultWMSetting setting;

    public TextColorCallback(DefaultWMSetting defaultWMSetting) {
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
                defaultWMSetting.getDateWaterMark().setTextColor(i);
                defaultWMSetting.getDateWaterMark().saveTextColor(i);
            } else if (i2 == -1) {
                defaultWMSetting.getAddressWaterMark().setTextColor(i);
                defaultWMSetting.getAddressWaterMark().saveTextColor(i);
            } else {
                defaultWMSetting.waterMark.setTextColor(i);
                defaultWMSetting.waterMark.saveTextColor(i);
            }
            // requireContext throws if the fragment is no longer attached when the color arrives.
            Toast.makeText(defaultWMSetting.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
        }
    }

}
