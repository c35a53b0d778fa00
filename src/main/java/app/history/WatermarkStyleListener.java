/*
 * Radio-group handler that switches the watermark between single and tiled rendering. Single sets
 * render mode 0 and hides the edit options group. Tile sets render mode 1, shows the group and
 * opens TileTipsFragment unless the TILE_TIPS_SHOW preference is true. Both cases mark the shared
 * view model unsaved, and any other checked id changes nothing.
 */
package app.history;

import android.view.View;
import android.widget.RadioGroup;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WaterMark;
import cn.calmebex.photomarker.ui.fragment.edit.TileTipsFragment;

import cn.calmebex.photomarker.ui.fragment.edit.WModeFragment;
import databinding.FragmentWnModeBinding;
import kotlin.jvm.internal.Intrinsics;

public final class WatermarkStyleListener implements RadioGroup.OnCheckedChangeListener {

    public final WModeFragment owner;

    public WatermarkStyleListener(WModeFragment wModeFragment) {
        this.owner = wModeFragment;

    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        WModeFragment wModeFragment = owner;
        Intrinsics.checkNotNullParameter(wModeFragment, "this$0");
        switch (i) {
            case R.id.rb_wm_style_single: {
                WaterMark waterMark = wModeFragment.getWm();
                Intrinsics.checkNotNull(waterMark);
                // Render mode 0 goes with the single radio button, and the extra edit options are
                // hidden for it.
                waterMark.setRenderMode(0);
                FragmentWnModeBinding modeBinding = wModeFragment.getBinding();
                Intrinsics.checkNotNull(modeBinding);
                modeBinding.groupWmEditOptions.setVisibility(View.GONE);
                wModeFragment.getShareViewModel().resetSaveStatus();
                return;
            }
            case R.id.rb_wm_style_tile: {
                WaterMark waterMark = wModeFragment.getWm();
                Intrinsics.checkNotNull(waterMark);
                // Render mode 1 goes with the tile radio button, which shows the extra edit
                // options group.
                waterMark.setRenderMode(1);
                FragmentWnModeBinding modeBinding = wModeFragment.getBinding();
                Intrinsics.checkNotNull(modeBinding);
                modeBinding.groupWmEditOptions.setVisibility(View.VISIBLE);
                wModeFragment.getShareViewModel().resetSaveStatus();
                // The preference defaults to false, so the tips appear on every tile selection
                // until the switch in TileTipsFragment stores true.
                if (!wModeFragment.requireContext().getSharedPreferences("options", 0).getBoolean("TILE_TIPS_SHOW", false)) {
                    // Shown through this fragment's child fragment manager under the tag "Tile
                    // tips".
                    new TileTipsFragment().show(wModeFragment.getChildFragmentManager(), "Tile tips");
                    return;
                }
                return;
            }
            // Any other id, including -1 when the group's check is cleared, leaves the watermark
            // and views unchanged.
            default:
        }
    }
}
