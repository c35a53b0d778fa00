package app.ui.listener;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click listener that hands the click on to its owner's action.
 */
public final class SizePreviewChangeListener implements View.OnClickListener {

    private final Function0<Unit> action;

    public SizePreviewChangeListener(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        action.invoke();
    }
}
