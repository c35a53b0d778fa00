/*
 * Handles three more FontOptionsFragment controls, with kind choosing the branch. Kind 0 opens the
 * font list as a dialog, kind 1 toggles underline along with its button border, and any other kind
 * opens a colour picker for the stroke colour. Only kind 1 marks the edit unsaved here; kind 2
 * leaves that to ColorSelectListener when OK is pressed.
 */
package app.history;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WaterMark;

import binding.FontOptionsBinding;
import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.ui.fragment.options.FontsFragment;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int kind;
    public final FontOptionsFragment owner;


    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object owner = this.owner;

        switch (kind) {
            case 0:
            {
                Fragment fragment = (Fragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Uses the parent fragment manager, so the font dialog is added next to the owner
                // rather than inside it.
                FragmentManager childFragmentManager = fragment.getParentFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "parentFragmentManager");
                try {
                    // Looking the fragment up by tag first means an existing FontsFragment is
                    // reused, and one that is already added makes the tap return early rather than
                    // show a duplicate.
                    Fragment found = childFragmentManager.findFragmentByTag("FontsFragment");
                    FontsFragment instance = null;
                    if (found instanceof FontsFragment) {
                        instance = (FontsFragment) found;
                    }

                    if (instance == null) {
                        instance = new FontsFragment();
                        Bundle arguments = new Bundle();
                        // A newly created instance gets an empty arguments bundle.
                        instance.setArguments(arguments);
                    } else if (instance.isAdded()) {
                        return;
                    }

                    instance.show(childFragmentManager, "FontsFragment");
                } catch (IllegalStateException illegalStateException) {
                    illegalStateException.printStackTrace();
                }
                return;
            }

            case 1:

            {
                FontOptionsFragment fontOptionsFragment = (FontOptionsFragment) owner;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");
                WaterMark waterMark = fontOptionsFragment.getWatermark();
                // Flips underline, then reads the new value back to set or clear the border
                // drawable.
                waterMark.setUnderline(!waterMark.getUnderline());
                if (fontOptionsFragment.getWatermark().getUnderline()) {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivWmFontUnderline.setBackgroundResource(R.drawable.iv_border);
                } else {
                    FontOptionsBinding fontOptionsBinding = fontOptionsFragment.getBinding();
                    Intrinsics.checkNotNull(fontOptionsBinding);
                    fontOptionsBinding.ivWmFontUnderline.setBackground(null);
                }
                fontOptionsFragment.getViewModel().resetSaveStatus();
                return;
            }

            default: {
                FontOptionsFragment fontOptionsFragment = (FontOptionsFragment) owner;
                Intrinsics.checkNotNullParameter(fontOptionsFragment, "this$0");


                // Builds a picker with a brightness bar but no alpha bar, starting from the
                // current stroke colour; OK applies the colour through ColorSelectListener and
                // Cancel only dismisses the dialog.
                com.skydoves.colorpickerview.ColorPickerDialog.Builder builder = new com.skydoves.colorpickerview.ColorPickerDialog.Builder(fontOptionsFragment.requireContext(), R.style.MaterialAlertDialog);
                builder.setTitle(R.string.color_select_title);
                builder.setPositiveButton(R.string.tips_ok, new ColorSelectListener(fontOptionsFragment));
                builder.setNegativeButton(R.string.tips_cancel, CancelDialogListener.INSTANCE);
                builder.attachAlphaSlideBar(false);
                builder.attachBrightnessSlideBar(true);
                builder.setBottomSpace(16);
                builder.getColorPickerView().setInitialColor(fontOptionsFragment.getWatermark().getStrokeColor());
                builder.show();
                return;
            }

        }
    }

    public ToolbarClickListener(FontOptionsFragment fontOptionsFragment, final int kind) {
        this.kind = kind;
        this.owner = fontOptionsFragment;

    }


}
