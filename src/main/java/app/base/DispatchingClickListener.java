/*
 * A multi-purpose click listener: kind, fixed by the constructor used, says how onClick casts
 * target and payload. Kind 0 dismisses a dialog and then runs a Function0. Kind 1 passes a photo
 * to a PhotoSelectAdapter's selection listener, and kind 2 passes a photo to a
 * PhotoPagerAdapter2's click listener. Both adapter kinds read the adapter's listener at click
 * time, so a listener assigned after the click listener was built is still used.
 */
package app.base;

import android.app.AlertDialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.adapter.PhotoSelectAdapter;
import app.adapter.PhotoPagerAdapter2;

import photos.LocalPhoto;

import kotlin.jvm.functions.Function0;

public final class DispatchingClickListener implements View.OnClickListener {
    // Selects the click behaviour, set by the constructor used
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                AlertDialog dialog2 = (AlertDialog) this.target;

                Function0 negativeClick2 = (Function0) this.payload;
                Intrinsics.checkNotNullParameter(negativeClick2, "$negativeClick");
                // The order is dismiss, then invoke; an exception from the callback leaves the
                // dialog already closed.
                dialog2.dismiss();
                negativeClick2.invoke();
                return;
            }
            case 1: {
                PhotoSelectAdapter selectAdapter = (PhotoSelectAdapter) this.target;

                LocalPhoto photo1 = (LocalPhoto) this.payload;
                Intrinsics.checkNotNullParameter(selectAdapter, "this$0");
                Intrinsics.checkNotNullParameter(photo1, "$photo");
                PhotoSelectAdapter.PhotoSelectionListener selectionListener = selectAdapter.listener;
                // A missing selection listener throws instead of being ignored, so the adapter's
                // listener must be set before clicks arrive.
                if (selectionListener != null) {
                    selectionListener.onPhotoClick(photo1);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("click");
                    throw null;
                }
                return;
            }
            default: {
                PhotoPagerAdapter2 photoAdapter = (PhotoPagerAdapter2) this.target;

                LocalPhoto photo2 = (LocalPhoto) this.payload;
                Intrinsics.checkNotNullParameter(photoAdapter, "this$0");
                Intrinsics.checkNotNullParameter(photo2, "$photo");
                PhotoPagerAdapter2.PhotoClickListener clickListener = photoAdapter.clickListener;
                // The same rule holds for the pager adapter: an unset clickListener throws rather
                // than skipping the click.
                if (clickListener != null) {
                    clickListener.onPhotoClick(photo2);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                    throw null;
                }
                return;
            }
        }
    }

    public DispatchingClickListener(AlertDialog dialog, Function0 negativeClick) {
        kind = 0;
        this.target = dialog;
        this.payload = negativeClick;
    }

    public DispatchingClickListener(PhotoSelectAdapter photoSelectAdapter, LocalPhoto localPhoto) {
        kind = 1;
        this.target = photoSelectAdapter;
        this.payload = localPhoto;
    }

    public DispatchingClickListener(PhotoPagerAdapter2 photoPagerAdapter,
            LocalPhoto localPhoto) {
        kind = 2;
        this.target = photoPagerAdapter;
        this.payload = localPhoto;
    }
}
