/*
 * Turns a checkbox change into an invisible watermark action. Checking shows InvisibleWMInputDlg,
 * whose InvisibleWMInputCallback updates the given row view on confirm or cancel. Unchecking shows
 * no dialog and only clears the photo's main watermark.
 */
package app.ui.option;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.ui.dlg.InvisibleWMInputDlg;

public final class InvisibleWMToggleListener implements CompoundButton.OnCheckedChangeListener {

        public final WatermarkOptionsDialog owner;

        /**
         * Captured at construction, so changes keep acting on this photo even if the selection
         * moves to another one later.
         */
        public final WMPhoto photo;

        /**
         * The row view handed to InvisibleWMInputCallback for its checkbox and icon lookups.
         */
        public final View view;

        public InvisibleWMToggleListener(WatermarkOptionsDialog invisibleWMSettingFragment, WMPhoto wMPhoto, View view2) {
                this.owner = invisibleWMSettingFragment;
                this.photo = wMPhoto;
                this.view = view2;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean z) {
                Fragment this$0 = owner;
                WMPhoto photo = this.photo;
                View view = this.view;
                InvisibleWMInputDlg dlg = new InvisibleWMInputDlg();
                InvisibleWMInputCallback listener = new InvisibleWMInputCallback(view);
                dlg.setListener(listener);
                if (z) {
                        dlg.show(this$0.getChildFragmentManager(), "invisible wm input");
                        // Made non-cancelable after showing, so a back press or an outside touch
                        // does not dismiss it.
                        dlg.setCancelable(false);
                        return;
                }
                // Unchecking sets the main watermark to null; no input dialog is shown.
                photo.setMainWatermark(null);
        }
}
