/*
 * Handles clicks on PhotoSelectedFragment views, choosing one of six behaviours from the int code
 * fixed at construction. Code 0 goes back. Code 1 saves all photos, or first asks for write
 * permission when PermissionHelperKt.isPreAndroidP() is true. Code 2 shows the main popup menu and
 * 3 opens the EXIF dialog. Code 4 bumps the current photo's count and refreshes it in both
 * adapters, and any other code calls handleClick.
 */
package app.ui.listeners;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import databinding.FragmentPhotoSelectedBinding;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;
import cn.calmebex.photomarker.ui.fragment.options.ExifFragment;

import java.util.List;

import androidx.fragment.app.DialogFragment;
import app.bitmap.PermissionHelperKt;

public final class PhotoSelectedClickListener implements View.OnClickListener {

    public final int action;

    public final PhotoSelectedFragment fragment;

    public PhotoSelectedClickListener(PhotoSelectedFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int otherReasonsCount = this.action;
        PhotoSelectedFragment fragment = this.fragment;
        switch (otherReasonsCount) {
            case 0: {
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            }
            case 1: {
                // When the check is true, saving is left to whatever handles the permission
                // result; otherwise saveAll runs at once.
                if (PermissionHelperKt.isPreAndroidP()) {
                    fragment.getRequestPermission().launch("android.permission.WRITE_EXTERNAL_STORAGE", null);
                    return;
                } else {
                    fragment.saveAll();
                    return;
                }
            }
            case 2: {
                PopupMenu popupMenu = new PopupMenu(fragment.requireContext(), view);
                popupMenu.inflate(R.menu.menu_main);
                popupMenu.setOnMenuItemClickListener(new PhotoSelectedMenuListener(fragment, 5));
                popupMenu.show();
                return;
            }
            case 3: {
                // The EXIF dialog is looked up by its "ExifFragment" tag. A second tap reuses the
                // existing one and returns if it is already added, instead of stacking a
                // duplicate.
                FragmentManager supportFragmentManager = fragment.getParentFragmentManager();
                try {
                    Fragment existing = supportFragmentManager.findFragmentByTag("ExifFragment");
                    DialogFragment exifFragment = null;
                    if (existing instanceof DialogFragment) {
                        exifFragment = (DialogFragment) existing;
                    }
                    if (exifFragment == null) {
                        exifFragment = new ExifFragment();
                    } else {
                        if (exifFragment.isAdded()) {
                            return;
                        }
                    }
                    exifFragment.show(supportFragmentManager, "ExifFragment");
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 4: {
                FragmentPhotoSelectedBinding fragmentSelectedBinding = fragment.getBinding();
                // The rotate button is disabled while the photo is updated and enabled again
                // before the click returns.
                fragmentSelectedBinding.ivActionPhotoRotate.setEnabled(false);
                FragmentPhotoSelectedBinding fragmentSelectedBinding2 = fragment.getBinding();
                int currentItem = fragmentSelectedBinding2.vpSelectedPhotos.getCurrentItem();
                List<WMPhoto> list = fragment.getPagerAdapter().getPhotos();
                // A null photo list gives a null photo, which is left as it is.
                WMPhoto photo = list != null ? list.get(currentItem) : null;
                if (photo != null) {
                    Integer num = photo.getCount();
                    // Example: a count of 2 becomes 3, and loaded is reset to false along with it.
                    photo.setCount(num + 1);
                    photo.setLoaded(false);
                }
                // Both adapters get the same position and payload -1, so each rebinds just the
                // item at the current page.
                fragment.getSelectedAdapter().notifyItemChanged(currentItem, -1);
                fragment.getPagerAdapter().notifyItemChanged(currentItem, -1);
                FragmentPhotoSelectedBinding fragmentSelectedBinding3 = fragment.getBinding();
                fragmentSelectedBinding3.ivActionPhotoRotate.setEnabled(true);
                return;
            }
            default: {
                fragment.handleClick();
                return;
            }
        }
    }
}
