package app.history;

import android.graphics.Paint;
import android.view.View;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WaterMark;

import binding.FontOptionsBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for font style buttons: kind 0 toggles italic, 1 toggles bold, anything else
 * switches between fill and stroke.
 */
public final class StyleClickListener implements View.OnClickListener {

    public final int kind;
    public final FontOptionsFragment owner;


    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                FontOptionsFragment fontOptionsFragment = this.owner;
                int mode = FontOptionsFragment.INITIAL_MODE;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                WaterMark waterMark = fontOptionsFragment.getWaterMark();
                // Flip first, then read it back, so the icon border always matches the stored
                // flag.
                waterMark.italic = !waterMark.italic;
                if (fontOptionsFragment.getWaterMark().italic) {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    // A bordered icon shows the style as active; a null background shows it
                    // inactive.
                    fontOptionsBinding.ivItalic.setBackgroundResource(R.drawable.iv_border);
                } else {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivItalic.setBackground(null);
                }
                fontOptionsFragment.getViewModel().resetSaveStatus();
                return;
            }

            case 1: {
                FontOptionsFragment fontOptionsFragment = this.owner;
                int mode = FontOptionsFragment.INITIAL_MODE;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                WaterMark waterMark = fontOptionsFragment.getWaterMark();
                // Same toggle pattern as italic, applied to the bold flag and icon.
                waterMark.bold = !waterMark.bold;
                if (fontOptionsFragment.getWaterMark().bold) {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivBold.setBackgroundResource(R.drawable.iv_border);
                } else {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivBold.setBackground(null);
                }
                fontOptionsFragment.getViewModel().resetSaveStatus();
                return;
            }

            default: {
                FontOptionsFragment fontOptionsFragment = this.owner;
                int mode = FontOptionsFragment.INITIAL_MODE;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                // Only FILL counts as fill mode here; STROKE and FILL_AND_STROKE both switch to
                // FILL on click.
                if (fontOptionsFragment.getWaterMark().style == Paint.Style.FILL) {
                    fontOptionsFragment.getWaterMark().setStyle(Paint.Style.STROKE);
                    FontOptionsBinding switchBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(switchBinding);
                    // Entering stroke mode starts with fill-and-stroke unchecked, matching the
                    // plain STROKE style just set.
                    switchBinding.cbFillAndStroke.setChecked(false);
                    FontOptionsBinding buttonBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(buttonBinding);
                    buttonBinding.ivStroke.setBackgroundResource(R.drawable.iv_border);
                    FontOptionsBinding cardBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(cardBinding);
                    View strokeCard = cardBinding.cvFontStroke;
                    Intrinsics.checkNotNullExpressionValue(strokeCard, "binding.cvFontStroke");
                    // The stroke options card is visible only in stroke mode; leaving it sets GONE
                    // so it takes no layout space.
                    strokeCard.setVisibility(View.VISIBLE);
                } else {
                    fontOptionsFragment.getWaterMark().setStyle(Paint.Style.FILL);

                    FontOptionsBinding switchBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(switchBinding);
                    // The checkbox is cleared in both branches, so fill-and-stroke never survives
                    // a switch.
                    switchBinding.cbFillAndStroke.setChecked(false);
                    FontOptionsBinding buttonBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(buttonBinding);
                    buttonBinding.ivStroke.setBackground(null);
                    FontOptionsBinding cardBinding = fontOptionsFragment.binding;
                    Intrinsics.checkNotNull(cardBinding);
                    View strokeCard = cardBinding.cvFontStroke;
                    Intrinsics.checkNotNullExpressionValue(strokeCard, "binding.cvFontStroke");
                    strokeCard.setVisibility(View.GONE);

                }
                // Every style change clears the saved flag so the edit counts as unsaved.
                fontOptionsFragment.getViewModel().resetSaveStatus();
            }

        }
    }

    public StyleClickListener(FontOptionsFragment fontOptionsFragment, final int kind) {
        this.kind = kind;
        this.owner = fontOptionsFragment;

    }

}
