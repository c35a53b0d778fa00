/*
 * Keeps the full-screen preview header in step with the pager. When a page becomes selected, it
 * looks up that photo in the activity's pager adapter, then sets the select icon from the photo's
 * isSelected flag, the position counter and the photo name. If the adapter returns null for the
 * position, nothing is updated. Each access to the activity's binding first checks that it has
 * been set and throws an uninitialized-property exception if not.
 */
package app.ui.listener;

import androidx.viewpager2.widget.ViewPager2;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import app.view.binding.ActivityPhotoSelectBinding;
import photos.LocalPhoto;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoPageChangeListener extends ViewPager2.OnPageChangeCallback {
    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        PhotoSelectActivity activity = this.activity;
        LocalPhoto currentPhoto = activity.getPagerAdapter().getPhoto(position);
        if (currentPhoto != null) {
            if (currentPhoto.isSelected) {
                ActivityPhotoSelectBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    // Never reached, because throwUninitializedPropertyAccessException always
                    // throws.
                    throw null;
                }
                binding.ivSelect.setImageResource(R.drawable.icon_selected);
            } else {
                ActivityPhotoSelectBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding2.ivSelect.setImageResource(R.drawable.icon_select);
            }
            ActivityPhotoSelectBinding binding3 = activity.binding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The counter is one-based: position 0 of 12 pages shows 1/12, and the last page shows
            // 12/12.
            binding3.tvIndex.setText((position + 1) + "/" + activity.getPagerAdapter().getItemCount());
            ActivityPhotoSelectBinding binding4 = activity.binding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding4.tvPhotoName.setText(currentPhoto.displayName);
        }
    }
    public final PhotoSelectActivity activity;

    public PhotoPageChangeListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }
}
