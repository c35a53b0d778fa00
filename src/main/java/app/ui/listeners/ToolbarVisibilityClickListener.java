/*
 * Click handler on the photo picker: type 0 flips the expanded flag and refreshes the layout, the
 * same toggle used by BottomSheetToggleListener, and any other type switches to stickers by hiding
 * the toolbar and photo list and asking the view model to load stickers.
 */
package app.ui.listeners;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.history.viewmodel.PhotoVM;
import app.view.binding.MainMotionBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarVisibilityClickListener implements View.OnClickListener {
    public final int type;
    public final SelectPhotoFragment fragment;

    public ToolbarVisibilityClickListener(SelectPhotoFragment selectPhotoFragment, int i) {
        this.type = i;
        this.fragment = selectPhotoFragment;
    }

    @Override  // android.view.View/OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                fragment.expanded ^= true;
                fragment.refreshExpanded();
                return;
            default: {
                MainMotionBinding binding = fragment.binding;
                Intrinsics.checkNotNull(binding);
                View toolbar = (ConstraintLayout) binding.myToolbar;
                // Both views stay hidden until shown again elsewhere; the sticker branch of
                // StickerListObserver makes them visible when it runs.
                toolbar.setVisibility(8);
                MainMotionBinding listBinding = fragment.binding;
                Intrinsics.checkNotNull(listBinding);
                View photoList = (RecyclerView) listBinding.recyclerPhotoList;
                photoList.setVisibility(8);
                PhotoVM viewModel = fragment.viewModel;
                if (viewModel == null) {
                    // Throws if the view model has not been set, after the views have already been
                    // hidden.
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                viewModel.loadStickers();
                return;
            }
        }
    }
}
