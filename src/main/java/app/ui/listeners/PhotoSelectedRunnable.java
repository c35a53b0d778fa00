/*
 * Runnable that carries one of two jobs, chosen by the constructor that built it and stored in
 * untyped target and payload fields that run casts back. Job 0 updates the "more" labels of a
 * PhotoSelectedFragment from its selected-photo layout manager. Job 1 hands a finished bitmap to
 * an ImageSaveHelper callback. Job 0 touches views directly, so it must run on the thread that
 * owns them.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.view.binding.FragmentSelectedBinding;

import cn.calmebex.photomarker.ui.fragment.PhotoSelectedFragment;

import image.ImageSaveHelper;

import java.util.List;

public final class PhotoSelectedRunnable implements Runnable {

    public final int action;

    /**
     * Typed only as Object, so the action code decides which cast run applies; one constructor
     * must set target and payload together.
     */
    public final Object target;
    public final Object payload;

    public PhotoSelectedRunnable(PhotoSelectedFragment fragment, List list) {
        this.action = 0;
        this.target = fragment;
        this.payload = list;
    }

    public PhotoSelectedRunnable (ImageSaveHelper imageSaveHelper, Bitmap bitmap) {
        this.action = 1;
        this.target = imageSaveHelper;
        this.payload = bitmap;
    }

    @Override
    public final void run() {
        int otherReasonsCount = this.action;

        switch (otherReasonsCount) {
            case 0:
                PhotoSelectedFragment fragment = (PhotoSelectedFragment) this.target;
                List list = (List) this.payload;

                int i = PhotoSelectedFragment.INITIAL_PAGE;
                LinearLayoutManager linearLayoutManager = fragment.selectedLayoutManager;
                // Returns RecyclerView.NO_POSITION (-1) when no item is visible, which makes the
                // hidden count below equal the whole list size.
                int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                FragmentSelectedBinding fragmentSelectedBinding = fragment.binding;
                boolean z = false;
                // The left label is hidden and cleared on every pass; only the right label is ever
                // shown here.
                fragmentSelectedBinding.leftMoreText.setVisibility(4);
                FragmentSelectedBinding fragmentSelectedBinding2 = fragment.binding;
                fragmentSelectedBinding2.leftMoreText.setText("");
                // Example: with 10 photos and item 6 last visible, 6 < 9, so the right label shows
                // "3>". With item 9 last visible, the label is hidden and cleared.
                if (findLastVisibleItemPosition < list.size() - 1) {
                    z = true;
                }
                if (z) {
                    // number of selected photos hidden to the right of the visible range
                    int size = (list.size() - findLastVisibleItemPosition) - 1;
                    FragmentSelectedBinding fragmentSelectedBinding3 = fragment.binding;
                    fragmentSelectedBinding3.rightMoreText.setVisibility(0);
                    FragmentSelectedBinding fragmentSelectedBinding4 = fragment.binding;
                    fragmentSelectedBinding4.rightMoreText.setText(size + ">");
                    return;
                }
                FragmentSelectedBinding fragmentSelectedBinding5 = fragment.binding;
                fragmentSelectedBinding5.rightMoreText.setVisibility(4);
                FragmentSelectedBinding fragmentSelectedBinding6 = fragment.binding;
                fragmentSelectedBinding6.rightMoreText.setText("");
                return;
            default:
                ImageSaveHelper imageSaveHelper = (ImageSaveHelper) this.target;
                Bitmap bitmap = (Bitmap) this.payload;

                Handler handler = ImageSaveHelper.handler;
                // The callback runs on whatever thread runs this Runnable.
                imageSaveHelper.callback.onBitmapReady(bitmap);
        }
    }
}
