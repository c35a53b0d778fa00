/*
 * Handles three switches, with kind choosing the branch. Kind 0 shows or hides the address icon on
 * both the address watermark and the selected photo. Kind 1 sets the watermark's paint style to
 * FILL_AND_STROKE or STROKE. Kind 2, set by the TileTipsFragment constructor, stores the switch
 * state as the TILE_TIPS_SHOW preference. owner is cast in each branch, so its type must match
 * kind.
 */
package app.history;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.widget.CompoundButton;

import cn.calmebex.photomarker.dt.AddressWaterMark;
import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.dt.WaterMark;
import cn.calmebex.photomarker.ui.fragment.edit.TileTipsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final Object owner;
    public final int kind;


    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int kind = this.kind;
        Object owner = this.owner;

        switch (kind) {
            case 0:

            {
                FontOptionsFragment fontOptionsFragment = (FontOptionsFragment) owner;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                // The watermark must be an AddressWaterMark, otherwise this cast throws
                // ClassCastException.
                AddressWaterMark addressWaterMark = (AddressWaterMark) fontOptionsFragment.getWatermark();
                addressWaterMark.setShowIcon(z);
                // The selected photo must be non-null, and the watermark has already changed by
                // the time this is checked.
                WMPhoto wmPhoto = (WMPhoto) fontOptionsFragment.getViewModel().getSelectedPhoto().getValue();
                Intrinsics.checkNotNull(wmPhoto);
                WMPhoto photo = wmPhoto;
                photo.setShowAddressIcon(z);
                fontOptionsFragment.getViewModel().resetSaveStatus();
                return;
            }

            case 1:

            {
                FontOptionsFragment fontOptionsFragment = (FontOptionsFragment) owner;

                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                WaterMark waterMark = fontOptionsFragment.getWatermark();
                Paint.Style style;
                // Checked gives fill plus outline, and unchecked gives outline only.
                if (z) {
                    style = Paint.Style.FILL_AND_STROKE;
                } else {
                    style = Paint.Style.STROKE;
                }

                waterMark.setStyle(style);
                fontOptionsFragment.getViewModel().resetSaveStatus();
                return;
            }

            default: {
                TileTipsFragment fragment = (TileTipsFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Writes to the private "options" preference file that WatermarkStyleListener
                // reads, and apply saves asynchronously; storing true stops the tile tips dialog
                // on later tile selections.
                SharedPreferences.Editor edit = fragment.requireContext().getSharedPreferences("options", 0).edit();
                edit.putBoolean("TILE_TIPS_SHOW", z);
                edit.apply();
            }

        }
    }

    public SwitchCheckListener(FontOptionsFragment fontOptionsFragment, final int kind) {
        this.kind = kind;
        this.owner = fontOptionsFragment;

    }


    public SwitchCheckListener(TileTipsFragment tileTipsFragment) {
        this.kind = 2;
        this.owner = tileTipsFragment;

    }
}
