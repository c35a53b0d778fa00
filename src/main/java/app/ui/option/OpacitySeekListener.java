/*
 * Maps a seek bar's progress to the edited image watermark's scale as a fraction of 100, shows it
 * in label3 as a percentage, and resets the view model's save status.
 */
package app.ui.option;

import android.widget.SeekBar;

import cn.calmebex.photomarker.dt.WaterMark;

import app.view.binding.SeekBarsBinding;
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment;

public final class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ImageWaterMarkEditFragment owner;

    public OpacitySeekListener(ImageWaterMarkEditFragment watermarkSettingFragment) {
        this.owner = watermarkSettingFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Progress 0 to 9 is ignored entirely, label included, so this bar never sets a scale
        // below 0.10. For example, 50 sets 0.5 and shows 50%.
        if (i > 9) {
            SeekBarsBinding seekBarsBinding = this.owner.binding;
            seekBarsBinding.label3.setText(i + "%");
            WaterMark waterMark = this.owner.watermark;
            waterMark.setScale((double) i / 100);
            this.owner.getViewModel().resetSaveStatus();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
