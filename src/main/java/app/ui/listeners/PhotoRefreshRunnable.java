/*
 * Tells the pager adapter that one photo changed, so only its page rebinds. It finds the photo
 * with indexOf in the adapter's list: for photos [a, b, c] and photo b, the index is 1 and the
 * call is notifyItemChanged(1, -1). A null list or an absent photo gives no update.
 */
package app.ui.listeners;

import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import app.adapter.PhotoPagerAdapter;

public final class PhotoRefreshRunnable implements Runnable {

    public final /* synthetic */ PhotoSelectedFragment fragment;

    public final /* synthetic */ WMPhoto photo;

    @Override

    public final void run() {

        PhotoSelectedFragment photoSelectedFragment = fragment;

        WMPhoto wMPhoto = photo;


        PhotoPagerAdapter photoPagerAdapter = photoSelectedFragment.getPagerAdapter();
        // Throws NullPointerException if the fragment has no pager adapter when the runnable runs.
        Objects.requireNonNull(photoPagerAdapter);

        Intrinsics.checkNotNullParameter(wMPhoto, "photo");

        List<WMPhoto> linkedList = photoPagerAdapter.getPhotos();

        Integer valueOf = linkedList == null ? null : Integer.valueOf(linkedList.indexOf(wMPhoto));

        if (valueOf != null && valueOf.intValue() != -1) {

            photoPagerAdapter.notifyItemChanged(valueOf.intValue(), -1);

        }

    }


    public PhotoRefreshRunnable(PhotoSelectedFragment photoSelectedFragment, WMPhoto wMPhoto) {

        this.fragment = photoSelectedFragment;
        this.photo = wMPhoto;

    }
}
