/*
 * Slider handler for the watermark's vertical offset: it stores the value truncated to int on the
 * watermark, shows the unrounded value in the tips text and marks the shared view model unsaved.
 */
package app.history;

import cn.calmebex.photomarker.dt.WaterMark;

import com.google.android.material.slider.BaseOnChangeListener;

import cn.calmebex.photomarker.ui.fragment.edit.WModeFragment;
import databinding.FragmentWnModeBinding;
import kotlin.jvm.internal.Intrinsics;

public final class SliderValueListener implements BaseOnChangeListener {

    public final WModeFragment owner;

    public SliderValueListener(WModeFragment wModeFragment) {
        this.owner = wModeFragment;

    }

    @Override
    public final void onValueChange(Object slider, float f, boolean z) {
        WModeFragment wModeFragment = owner;
        Intrinsics.checkNotNullParameter(wModeFragment, "this$0");
        WaterMark waterMark = wModeFragment.getWm();
        Intrinsics.checkNotNull(waterMark);
        // The cast drops the fraction, so 12.7 is stored as 12 while the label below shows "12.7".
        waterMark.setOffsetY((int) f);
        FragmentWnModeBinding modeBinding = wModeFragment.getBinding();
        Intrinsics.checkNotNull(modeBinding);
        modeBinding.tvWmStyleDistanceYTips.setText(String.valueOf(f));
        wModeFragment.getShareViewModel().resetSaveStatus();
    }
}
