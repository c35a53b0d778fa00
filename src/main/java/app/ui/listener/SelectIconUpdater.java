/*
 * Runnable that brings the preview header and pager to a given photo. It sets the select icon from
 * the photo's isSelected flag, then moves the pager to the stored position without a scroll
 * animation. The photo, activity and position are captured at construction, but isSelected is read
 * when run executes, so the icon shows the state at that moment.
 */
package app.ui.listener;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import app.view.binding.ActivityPhotoSelectBinding;
import photos.LocalPhoto;
import kotlin.jvm.internal.Intrinsics;

public final class SelectIconUpdater implements Runnable {
    @Override
    public final void run() {
        LocalPhoto localPhoto = photo;
        PhotoSelectActivity activity = this.activity;
        final int position = this.position;
        Intrinsics.checkNotNullParameter(localPhoto, "$photo");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (localPhoto.isSelected) {
            ActivityPhotoSelectBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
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
        // Passing false jumps straight to the page. A real page change also fires registered page
        // callbacks such as PhotoPageChangeListener, which sets the icon again from that page's
        // photo.
        binding3.viewPager.setCurrentItem(position, false);
    }
    public final LocalPhoto photo;
    public final PhotoSelectActivity activity;
    public final int position;

    public SelectIconUpdater(LocalPhoto localPhoto, PhotoSelectActivity photoSelectActivity, final int i) {
        photo = localPhoto;
        activity = photoSelectActivity;
        position = i;
    }
}
