/*
 * Click listener that runs a stored action on every click. Three constructors build that action.
 * The first is for the history fragment, hiding its toolbar and photo view and showing the history
 * list. The others dismiss the options dialog, or report a cancel and then dismiss the
 * invisible-watermark input dialog.
 */
package app.ui.listener;

import android.view.View;

import app.history.WmsHistoryFragment;
import app.ui.option.WatermarkOptionsDialog;
import cn.calmebex.photomarker.ui.dlg.InvisibleWMInputDlg;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click listener that hands the click on to its owner's action.
 */
public final class SizePreviewChangeListener implements View.OnClickListener {

    /**
     * Invoked on each click; the Unit it returns is ignored.
     */
    private final Function0<Unit> action;

    public SizePreviewChangeListener(Function0<Unit> action) {
        this.action = action;
    }

    /** Closes the history preview and shows the list again. */
    public SizePreviewChangeListener(WmsHistoryFragment fragment) {
        this(() -> {
            fragment.getClToolbar().setVisibility(View.GONE);
            fragment.getPhotoView().setVisibility(View.GONE);
            fragment.getHistoryView().setVisibility(View.VISIBLE);
            return Unit.INSTANCE;
        });
    }

    public SizePreviewChangeListener(WatermarkOptionsDialog dialog) {
        this(() -> {
            dialog.dismiss();
            return Unit.INSTANCE;
        });
    }

    public SizePreviewChangeListener(InvisibleWMInputDlg dialog) {
        this(() -> {
            // The cancel callback runs only when a listener is set, and always before the dialog
            // is dismissed.
            if (dialog.getListener() != null) {
                dialog.getListener().onCancel();
            }
            dialog.dismiss();
            return Unit.INSTANCE;
        });
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
