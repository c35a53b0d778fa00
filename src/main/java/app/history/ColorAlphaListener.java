/*
 * Colour picker callback that highlights the picked colour in the list adapter, stores it as the
 * background colour of the owning TextColorFragment's watermark, and marks the edit unsaved.
 */
package app.history;

import android.graphics.Color;

import cn.calmebex.photomarker.dt.WaterMark;

import app.adapter.ColorListAdapter;
import kotlin.jvm.internal.Intrinsics;
import app.history.viewmodel.MainViewModel;

public final class ColorAlphaListener implements com.skydoves.colorpickerview.listeners.ColorEnvelopeListener {

    public final ColorListAdapter target;
    public final TextColorFragment owner;

    public ColorAlphaListener(ColorListAdapter colorListAdapter, TextColorFragment textColorFragment) {
        this.target = colorListAdapter;
        this.owner = textColorFragment;

    }

    @Override
    public void onColorSelected(com.skydoves.colorpickerview.ColorEnvelope colorSelectEvent, boolean z) {
        // A null envelope is ignored; a null watermark fails the check below only after the
        // adapter has already been updated.
        if (colorSelectEvent != null) {
            int i = colorSelectEvent.getColor();
            (target).selectColor(i);
            int alpha = Color.alpha(i);
            TextColorFragment textColorFragment = owner;
            WaterMark waterMark = textColorFragment.watermark;
            Intrinsics.checkNotNull(waterMark);
            waterMark.setBackgroundColor(i);
            textColorFragment.getViewModel().resetSaveStatus();
        }
    }
}
