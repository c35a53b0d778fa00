/*
 * Handles clicks in DefaultWMSetting. Kind 0 navigates up. Any other kind builds a color picker
 * dialog for the text color. The picker opens on the current text color of the watermark chosen by
 * wmType. Its OK button passes the result to TextColorCallback, which reads wmType again when it
 * applies the color.
 */
package app.ui.option;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.ColorPickerView;


public final class WMOptionClickListener implements View.OnClickListener {

    /**
     * Only 0 has its own branch; every other value opens the color picker.
     */
    public final int kind;

    public final DefaultWMSetting setting;

    public WMOptionClickListener(DefaultWMSetting defaultWMSetting, int i) {
        this.kind = i;
        this.setting = defaultWMSetting;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DefaultWMSetting this$0 = setting;
                // The NavController is looked up from the setting fragment at click time.
                NavHostFragment.findNavController(this$0).navigateUp();
                return;
            default:
                DefaultWMSetting this$02 = setting;
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this$02.getContext(), R.style.MaterialAlertDialog);
                builder.setTitle(R.string.color_select_title);
                builder.setPositiveButton(R.string.tips_ok, new TextColorCallback(this$02));
                builder.setNegativeButton(R.string.tips_cancel, DismissDialogListener.INSTANCE);
                // With no alpha bar, the picker offers only the color wheel and a brightness bar.
                builder.attachAlphaSlideBar(false);
                builder.attachBrightnessSlideBar(true);
                builder.setBottomSpace(16);
                // wmType -2 selects the date watermark, -1 the address watermark, anything else the edited one
                int i3 = this$02.wmType;
                ColorPickerView colorPickerView = builder.getColorPickerView();
                // This uses the same wmType branching as TextColorCallback, so the picker opens on
                // the very color that OK will replace.
                if (i3 == -2) {
                    colorPickerView.setInitialColor(this$02.getDateWaterMark().getTextColor());
                } else if (i3 == -1) {
                    colorPickerView.setInitialColor(this$02.getAddressWaterMark().getTextColor());
                } else {
                    colorPickerView.setInitialColor(this$02.waterMark.getTextColor());
                }
                // Shown last, after the initial color is set, so the picker appears already on
                // that color.
                builder.show();
                return;
        }
    }
}
