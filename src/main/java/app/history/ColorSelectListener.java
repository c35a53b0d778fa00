package app.history;

/**
 * OK handler for the stroke colour dialog opened from the font options toolbar.
 */
public final class ColorSelectListener implements r6.a_2 {

    public final FontOptionsFragment owner;

    public ColorSelectListener(FontOptionsFragment fontOptionsFragment) {
        this.owner = fontOptionsFragment;

    }

    @Override
    public void b(p6.a_2 colorSelectEvent, boolean z) {
        // A null event leaves the current stroke colour unchanged.
        if (colorSelectEvent != null) {
            int i = colorSelectEvent.a;
            FontOptionsFragment fontOptionsFragment = owner;
            int mode = FontOptionsFragment.INITIAL_MODE;
            // Stored as the full ARGB int, alpha included.
            fontOptionsFragment.getWaterMark().strokeColor = i;
            fontOptionsFragment.getViewModel().resetSaveStatus();
        }
    }
}
