/*
 * Runs as the positive button of the stroke colour dialog that ToolbarClickListener builds: it
 * writes the chosen colour as the watermark's stroke colour and marks the edit unsaved; a null
 * envelope is ignored.
 */
package app.history;

public final class ColorSelectListener implements com.skydoves.colorpickerview.listeners.ColorEnvelopeListener {

    public final FontOptionsFragment owner;

    public ColorSelectListener(FontOptionsFragment fontOptionsFragment) {
        this.owner = fontOptionsFragment;

    }

    @Override
    public void onColorSelected(com.skydoves.colorpickerview.ColorEnvelope colorSelectEvent, boolean z) {
        if (colorSelectEvent != null) {
            int i = colorSelectEvent.getColor();
            FontOptionsFragment fontOptionsFragment = owner;
            fontOptionsFragment.getWatermark().setStrokeColor(i);
            fontOptionsFragment.getViewModel().resetSaveStatus();
        }
    }
}
