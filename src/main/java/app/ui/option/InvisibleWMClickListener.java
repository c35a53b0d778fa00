/*
 * Routes clicks from the invisible watermark options dialog by a fixed kind. Two kinds open the
 * owner's watermark editor with a negative code and then refresh. One adds an empty text watermark
 * through the view model. The rest open a fresh InvisibleWMInputDlg as a child fragment with no
 * listener attached.
 */
package app.ui.option;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.calmebex.photomarker.ui.dlg.InvisibleWMInputDlg;

import app.history.viewmodel.MainViewModel;

/**
 * Click listener for WatermarkOptionsDialog, chosen by kind: 0 edits the address watermark
 * (-1), 1 edits the date watermark (-2), 2 adds a text watermark, any other value opens the
 * invisible watermark input.
 */
public final class InvisibleWMClickListener implements View.OnClickListener {

        /**
         * Chosen once per button at construction; the switch reads it on every click.
         */
        public final int kind;

        /**
         * The dialog whose editor, refresh, view model and child fragment manager each branch
         * uses.
         */
        public final WatermarkOptionsDialog owner;

        public InvisibleWMClickListener(WatermarkOptionsDialog invisibleWMSettingFragment, int i) {
                this.kind = i;
                this.owner = invisibleWMSettingFragment;
        }

        @Override
        public final void onClick(View view) {
                switch (kind) {
                        case 0:
                                WatermarkOptionsDialog this$0 = owner;
                                this$0.showWatermarkEditor(-1);
                                this$0.refresh();
                                return;
                        case 1:
                                WatermarkOptionsDialog this$02 = owner;
                                this$02.showWatermarkEditor(-2);
                                this$02.refresh();
                                return;
                        case 2:
                                WatermarkOptionsDialog this$03 = owner;
                                this$03.refresh();
                                // This order is the reverse of kinds 0 and 1: refresh runs before
                                // the empty text watermark is added.
                                this$03.getViewModel().addTextWatermark("");
                                return;
                        default:
                                Fragment this$04 = owner;
                                DialogFragment dialog = new InvisibleWMInputDlg();
                                // Uses the same tag as InvisibleWMToggleListener, but no
                                // InputListener is set here, so confirm or cancel changes no row.
                                dialog.show(this$04.getChildFragmentManager(), "invisible wm input");
                                // Set after show so that a back press or a touch outside does not
                                // dismiss it.
                                dialog.setCancelable(false);
                                return;

                }
        }
}
