/*
 * Tells the photo grid how many columns each item fills by asking the activity's photo adapter for
 * that item's view type.
 */
package app.ui.listener;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import app.bitmap.AppOptions;

public final class PhotoGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(final int i) {
        // Items of view type -1 span three columns.
        if (activity.getPhotoAdapter().getItemViewType(i) == -1) {
            AppOptions options = AppOptions.INSTANCE;
            return 3;
        }
        // Every other view type takes one column, so ordinary photo cells sit side by side.
        return 1;
    }
    public final PhotoSelectActivity activity;

    public PhotoGridSpanSizeLookup(PhotoSelectActivity activity) {
        this.activity = activity;
    }
}
