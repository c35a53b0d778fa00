/*
 * Colour picker callback that highlights the picked colour in the list adapter and then passes the
 * full ARGB value to the owning ColorPickerFragment through setColor.
 */
package app.history;

import android.graphics.Color;

import app.adapter.ColorListAdapter;

public final class ColorPickListener implements com.skydoves.colorpickerview.listeners.ColorEnvelopeListener {

    public final ColorListAdapter target;
    public final ColorPickerFragment owner;

    public ColorPickListener(ColorListAdapter colorListAdapter, ColorPickerFragment colorPickerFragment) {
        this.target = colorListAdapter;
        this.owner = colorPickerFragment;

    }

    @Override
    public void onColorSelected(com.skydoves.colorpickerview.ColorEnvelope colorSelectEvent, boolean z) {
        // Nothing happens when the envelope is null, so neither the adapter nor the fragment
        // changes.
        if (colorSelectEvent != null) {
            int i = colorSelectEvent.getColor();
            (target).selectColor(i);
            int alpha = Color.alpha(i);
            int index = ColorPickerFragment.defaultIndex;
            owner.setColor(i);
        }
    }
}
