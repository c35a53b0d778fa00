package app.ui.option;

import android.widget.SeekBar;

import cn.calmebex.photomarker.dt.WaterMark;

import app.view.binding.SeekBarsBinding;

/**
 * Seek listener that sets the watermark degree directly from progress and shows the raw number.
 */
public final class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final WatermarkSettingFragment owner;

    public SizeSeekListener(WatermarkSettingFragment watermarkSettingFragment) {
        this.owner = watermarkSettingFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        SeekBarsBinding seekBarsBinding = this.owner.binding;
        seekBarsBinding.label2.setText(String.valueOf(i));
        WaterMark waterMark = this.owner.watermark;
        waterMark.setDegree(i);
        // Marks the result as unsaved so a changed degree has to be saved again.
        WatermarkSettingFragment.getViewModel(this.owner).resetSaveStatus();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
