package app.ui.option;

import android.view.View;
import android.widget.CheckBox;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.dlg.InvisibleWMInputDlg;

/**
 * Input dialog callback that sets the row's checkbox and icon in the given view. Confirm keeps the
 * checkbox checked and shows the icon; cancel unchecks it, which clears the watermark, and hides
 * the icon.
 */
public final class InvisibleWMInputCallback implements InvisibleWMInputDlg.InputListener {

    public final View view;

    public InvisibleWMInputCallback(View view2) {
        this.view = view2;
    }

    @Override
    public void onConfirm() {
        ((CheckBox) this.view.findViewById(R.id.checkbox_invisible_wm)).setChecked(true);
        View findViewById = this.view.findViewById(R.id.iv_invisible_wm);
        findViewById.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel() {
        ((CheckBox) this.view.findViewById(R.id.checkbox_invisible_wm)).setChecked(false);
        View findViewById = this.view.findViewById(R.id.iv_invisible_wm);
        findViewById.setVisibility(View.GONE);
    }

}
