/*
 * Handles a seek bar by writing its progress to the edited image watermark's alpha, showing it in
 * label1 as a percentage, and then calling the view model's resetSaveStatus.
 */
package app.ui.option;

import android.widget.SeekBar;

import cn.calmebex.photomarker.dt.WaterMark;

import app.view.binding.SeekBarsBinding;
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment;

public final class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ImageWaterMarkEditFragment owner;

    public AlphaSeekListener(ImageWaterMarkEditFragment watermarkSettingFragment) {
        this.owner = watermarkSettingFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        SeekBarsBinding seekBarsBinding = this.owner.binding;
        // alpha runs 0..255, shown as a percentage
        seekBarsBinding.label1.setText(((int) ((((float) i) / ((float) 255)) * ((float) 100))) + "%");
        WaterMark waterMark = this.owner.watermark;
        // The raw progress is stored, not the percentage: progress 128 sets alpha 128, while the
        // label shows 50% (128 / 255 * 100 = 50.2, truncated).
        waterMark.setAlpha(i);
        this.owner.getViewModel().resetSaveStatus();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
