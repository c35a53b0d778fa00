/*
 * One click listener class serves three kinds of click, chosen by kind. Each constructor fixes
 * kind along with the target and payload objects, and onClick later casts them back. Kind 0 closes
 * a dialog and then runs the negative callback. Kind 1 forwards a photo to the photo adapter's
 * listener. Kind 2 hands the banner adapter, the view holder and the clicked view to
 * BannerAdapter.a.
 */
package app.base;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import kotlin.jvm.internal.Intrinsics;

import app.adapter.SelectPhotoAdapter;

import photos.LocalPhoto;

import app.callback.Callback;

public final class AdapterClickListener implements View.OnClickListener {
    // Selects the click behaviour, set by the constructor used
    public final int kind;
    /**
     * Typed as Object so one field fits all three constructors; onClick casts it back to the type
     * that kind implies.
     */
    public final Object target;
    public final Object payload;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                AlertDialog dialog2 = (AlertDialog) this.target;

                Callback negativeClick2 = (Callback) this.payload;
                Intrinsics.checkNotNullParameter(negativeClick2, "$negativeClick");
                // The dialog is dismissed before the callback runs, so it is already closed even
                // if the callback throws.
                dialog2.dismiss();
                negativeClick2.invoke();
                return;
            }
            case 1: {
                SelectPhotoAdapter photoAdapter = (SelectPhotoAdapter) this.target;

                LocalPhoto photo1 = (LocalPhoto) this.payload;
                Intrinsics.checkNotNullParameter(photoAdapter, "this$0");
                Intrinsics.checkNotNullParameter(photo1, "$photo");
                SelectPhotoAdapter.SelectPhotoListener listener = photoAdapter.listener;
                // An unset listener throws an uninitialized-property exception instead of being
                // skipped, so the adapter's listener must be assigned before any item is clicked.
                if (listener != null) {
                    listener.onPhotoClicked(photo1);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("click");
                    throw null;
                }
                return;
            }
            default: {
                BannerAdapter bannerAdapter = (BannerAdapter) this.target;

                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) this.payload;
                BannerAdapter.a(bannerAdapter, viewHolder, view);
                return;
            }
        }
    }

    public AdapterClickListener(BannerAdapter bannerAdapter,
            RecyclerView.ViewHolder viewHolder) {
        kind = 2;
        this.target = bannerAdapter;
        this.payload = viewHolder;
    }

    public AdapterClickListener(AlertDialog dialog, Callback negativeClick) {
        kind = 0;
        this.target = dialog;
        this.payload = negativeClick;
    }

    public AdapterClickListener(SelectPhotoAdapter selectAdapter, LocalPhoto localPhoto) {
        kind = 1;
        this.target = selectAdapter;
        this.payload = localPhoto;
    }
}
