/*
 * Handles clicks in DefaultWMSetting. Kind 0 opens a color picker for the background color. Any
 * other kind opens AddressIconListDlg as a cancelable child dialog. The picker mirrors
 * WMOptionClickListener's text color picker: the same style, buttons and slide bars. It differs in
 * reading and writing background color, through ShadowColorCallback. The initial color and the
 * target watermark are both chosen by wmType, but at different moments.
 */
package app.ui.option;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.dlg.AddressIconListDlg;
import cn.calmebex.photomarker.ui.fragment.options.DefaultWMSetting;

import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.ColorPickerView;


public final class WMOptionPickListener implements View.OnClickListener {

        /**
         * Selects the picker for 0 and the address icon list for any other value; fixed per view.
         */
        public final int kind;

        /**
         * The setting fragment that supplies the context, wmType, watermarks and child fragment
         * manager.
         */
        public final DefaultWMSetting setting;

        public WMOptionPickListener(DefaultWMSetting defaultWMSetting, int i) {
                this.kind = i;
                this.setting = defaultWMSetting;
        }

        @Override
        public final void onClick(View view) {
                switch (kind) {
                        case 0:
                                DefaultWMSetting this$0 = setting;
                                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this$0.getContext(), R.style.MaterialAlertDialog);
                                builder.setTitle(R.string.color_select_title);
                                // ShadowColorCallback holds the setting itself, so it reads wmType
                                // when OK is pressed rather than the value read below.
                                builder.setPositiveButton(R.string.tips_ok, new ShadowColorCallback(this$0));
                                builder.setNegativeButton(R.string.tips_cancel, DismissDialogListener.INSTANCE);
                                builder.attachAlphaSlideBar(false);
                                builder.attachBrightnessSlideBar(true);
                                builder.setBottomSpace(16);
                                // wmType -2 selects the date watermark, -1 the address watermark, anything else the edited one
                                int i3 = this$0.wmType;
                                ColorPickerView colorPickerView = builder.getColorPickerView();
                                if (i3 == -2) {
                                        // Starts on the current background color, so if OK is
                                        // pressed without moving, the same color is set and saved
                                        // again.
                                        colorPickerView.setInitialColor(this$0.getDateWaterMark().getBackgroundColor());
                                } else if (i3 == -1) {
                                        colorPickerView.setInitialColor(this$0.getAddressWaterMark().getBackgroundColor());
                                } else {
                                        colorPickerView.setInitialColor(this$0.waterMark.getBackgroundColor());
                                }
                                // Shown only after the initial color is set, so the wheel opens on
                                // the current background.
                                builder.show();
                                return;
                        default:
                                Fragment this$02 = setting;
                                DialogFragment dialog = new AddressIconListDlg();
                                // Attached to the setting's child fragment manager, so its
                                // lifetime follows the setting fragment.
                                dialog.show(this$02.getChildFragmentManager(), "AddressIconListDlg");
                                // Left cancelable, unlike the invisible watermark input, so a back
                                // press or an outside touch closes it.
                                dialog.setCancelable(true);
                                return;

                }
        }
}
