/*
 * Copies a seek bar's raw progress into the edited image watermark's degree and into label2 as
 * plain text, then resets the view model's save status.
 */
package app.ui.option;

import android.widget.SeekBar;

import cn.calmebex.photomarker.dt.WaterMark;

import app.view.binding.SeekBarsBinding;
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment;

public final class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final ImageWaterMarkEditFragment owner;

    public SizeSeekListener(ImageWaterMarkEditFragment watermarkSettingFragment) {
        this.owner = watermarkSettingFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        SeekBarsBinding seekBarsBinding = this.owner.binding;
        // Unlike the alpha and scale bars, no conversion or lower bound applies: progress 30 shows
        // 30 and sets degree 30.
        seekBarsBinding.label2.setText(String.valueOf(i));
        WaterMark waterMark = this.owner.watermark;
        waterMark.setDegree(i);
        this.owner.getViewModel().resetSaveStatus();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
