/*
 * Handles clicks on PhotoSelectedFragment views by the int code given at construction. Code 0 asks
 * for permission through the fragment's media-location launcher and 1 opens the watermark options
 * dialog. Code 2 navigates to a size preview scaled by screen density, 3 shows the add-watermark
 * popup menu, and any other code calls handleClick.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

import app.ui.option.WatermarkOptionsDialog;

public final class WaterMarkClickListener implements View.OnClickListener {

    public final int action;

    public final PhotoSelectedFragment fragment;

    /**
     * Every branch stores the same fragment, so the final field is set once whatever the code.
     */
    public WaterMarkClickListener(PhotoSelectedFragment fragment, int i) {
        this.action = i;

        switch (this.action) {
            case 1:
            case 2:
            case 3:
                this.fragment = fragment; break;
            default:
                this.fragment = fragment;
        }

    }

    @Override
    public final void onClick(View view) {
        int otherReasonsCount = this.action;
        PhotoSelectedFragment fragment = this.fragment;
        switch (otherReasonsCount) {
            case 0: {
                fragment.getRequestMediaLocation().launch("android.permission.READ_EXTERNAL_STORAGE", null);
                return;
            }
            case 1: {
                FragmentManager supportFragmentManager = fragment.getParentFragmentManager();

                try {
                    // Looking the dialog up by its "WaterMarkOptionsFragment" tag lets repeat taps
                    // reuse it and return if it is already added, rather than stacking a second
                    // copy.
                    Fragment existing = supportFragmentManager.findFragmentByTag("WaterMarkOptionsFragment");
                    WatermarkOptionsDialog waterMarkOptionsFragment =  null;

                    if (existing instanceof WatermarkOptionsDialog) {
                        waterMarkOptionsFragment = (WatermarkOptionsDialog) existing;
                    }
                    if (waterMarkOptionsFragment == null) {
                        waterMarkOptionsFragment = new WatermarkOptionsDialog();
                    } else {
                        if (waterMarkOptionsFragment.isAdded()) {
                            return;
                        }
                    }
                    waterMarkOptionsFragment.show(supportFragmentManager, "WaterMarkOptionsFragment");
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 2: {
                DisplayMetrics displayMetrics = fragment.requireActivity().getResources().getDisplayMetrics();
                // xdpi and ydpi are physical pixels per inch along each axis, so width and height
                // are scaled separately.
                float xdpi = displayMetrics.xdpi;
                float ydpi = displayMetrics.ydpi;
                Bundle bundle = new Bundle();
                // 12.7 x 8.9 cm converted to inches, then to pixels at the screen density
                bundle.putInt("width", (int) (12.7f * 0.393700787402d * xdpi));
                // Example at 400 dpi: 12.7f is stored just under 12.7 and the cast truncates, so
                // width is 1999 rather than 2000. Height is 8.9 × 0.3937 × 400 ≈ 1401.6, truncated
                // to 1401.
                bundle.putInt("height", (int) (8.9f * 0.393700787402d * ydpi));
                NavHostFragment.findNavController(fragment).navigate(R.id.action_photoSelectedFragment_to_SizePreviewFragment, bundle);
                return;
            }
            case 3: {
                PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
                popupMenu.inflate(R.menu.menu_add_new_wm);
                // Item clicks go to PhotoSelectedAddMenuListener with code 4, built around the
                // same fragment.
                popupMenu.setOnMenuItemClickListener(new PhotoSelectedAddMenuListener(fragment, 4));
                popupMenu.show();
                return;
            }
            default:
                fragment.handleClick();
                return;
        }
    }
}
