/*
 * Runnable that moves the saved-photo pager to a fixed page without a smooth scroll, so the jump
 * can be posted and done later rather than at once.
 */
package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;

import app.view.binding.MainMotionBinding;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoPagerScrollRunnable implements Runnable {
    public final PhotoSavedFragment fragment;
    public final int pageIndex;

    public PhotoPagerScrollRunnable(PhotoSavedFragment photoSavedFragment, int page) {
        this.fragment = photoSavedFragment;
        this.pageIndex = page;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        MainMotionBinding binding = this.fragment.getBinding();
        // Throws if the fragment's binding is null at the moment this runs.
        Intrinsics.checkNotNull(binding);
        ((ViewPager2) binding.pager).setCurrentItem(this.pageIndex, false);
    }
}
