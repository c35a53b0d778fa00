/*
 * Handles three font-style buttons of FontOptionsFragment, with kind choosing the branch. Kind 0
 * toggles italic, kind 1 toggles bold, and any other value switches the paint style between FILL
 * and STROKE. Each branch changes the watermark first, then reads the new state back to set the
 * button's border and, for the style, the stroke card's visibility. Each branch ends by marking
 * the edit unsaved. The binding must still exist when the click arrives, because a null binding
 * throws after the watermark has already changed.
 */
package app.history;

import android.graphics.Paint;
import android.view.View;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WaterMark;

import binding.FontOptionsBinding;
import kotlin.jvm.internal.Intrinsics;

public final class StyleClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, and every value other than 0 and 1 takes the paint-style branch.
     */
    public final int kind;
    public final FontOptionsFragment owner;


    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                FontOptionsFragment fontOptionsFragment = this.owner;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                WaterMark waterMark = fontOptionsFragment.getWatermark();
                // Flips the flag, and the getter below then returns the new value.
                waterMark.setItalic(!waterMark.getItalic());
                if (fontOptionsFragment.getWatermark().getItalic()) {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    // The iv_border drawable shows the option as on, and a null background shows
                    // it as off.
                    fontOptionsBinding.ivWmFontItalic.setBackgroundResource(R.drawable.iv_border);
                } else {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivWmFontItalic.setBackground(null);
                }
                fontOptionsFragment.getViewModel().resetSaveStatus();
                return;
            }

            case 1: {
                FontOptionsFragment fontOptionsFragment = this.owner;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                WaterMark waterMark = fontOptionsFragment.getWatermark();
                // Flips the bold flag, with the border updated from the new value just as for
                // italic.
                waterMark.setBold(!waterMark.getBold());
                if (fontOptionsFragment.getWatermark().getBold()) {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivWmFontBold.setBackgroundResource(R.drawable.iv_border);
                } else {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivWmFontBold.setBackground(null);
                }
                fontOptionsFragment.getViewModel().resetSaveStatus();
                return;
            }

            default: {
                FontOptionsFragment fontOptionsFragment = this.owner;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                // Only FILL switches to STROKE; any other style, including STROKE and
                // FILL_AND_STROKE, is set to FILL.
                if (fontOptionsFragment.getWatermark().getStyle() == Paint.Style.FILL) {
                    fontOptionsFragment.getWatermark().setStyle(Paint.Style.STROKE);
                    FontOptionsBinding switchBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(switchBinding);
                    // The fill switch is left unchecked here; SwitchCheckListener kind 1 maps
                    // checking it to FILL_AND_STROKE.
                    switchBinding.sbFontStrokeFill.setChecked(false);
                    FontOptionsBinding buttonBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(buttonBinding);
                    buttonBinding.ivWmFontStroke.setBackgroundResource(R.drawable.iv_border);
                    FontOptionsBinding cardBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(cardBinding);
                    // The stroke options card is shown when this branch picks STROKE and hidden
                    // when it picks FILL.
                    View strokeCard = cardBinding.cvFontStroke;
                    Intrinsics.checkNotNullExpressionValue(strokeCard, "binding.cvFontStroke");
                    strokeCard.setVisibility(View.VISIBLE);
                } else {
                    fontOptionsFragment.getWatermark().setStyle(Paint.Style.FILL);

                    FontOptionsBinding switchBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(switchBinding);
                    switchBinding.sbFontStrokeFill.setChecked(false);
                    FontOptionsBinding buttonBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(buttonBinding);
                    buttonBinding.ivWmFontStroke.setBackground(null);
                    FontOptionsBinding cardBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(cardBinding);
                    View strokeCard = cardBinding.cvFontStroke;
                    Intrinsics.checkNotNullExpressionValue(strokeCard, "binding.cvFontStroke");
                    strokeCard.setVisibility(View.GONE);

                }
                // Runs after either style choice, so every click marks the edit unsaved.
                fontOptionsFragment.getViewModel().resetSaveStatus();
            }

        }
    }

    public StyleClickListener(FontOptionsFragment fontOptionsFragment, final int kind) {
        this.kind = kind;
        this.owner = fontOptionsFragment;

    }

}
