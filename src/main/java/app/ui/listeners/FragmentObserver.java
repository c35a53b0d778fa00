/*
 * Serves the photo selection fragment in two roles. As a lifecycle Observer it receives a pair of
 * an album name and its photo list, replaces the grid adapter's items, sets the title text and
 * calls refreshList. As an activity-result callback it receives a permission grant and, when
 * granted, saves the sticker the fragment holds as pending at its pending position.
 */
package app.ui.listeners;

import android.content.res.Resources;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import app.adapter.AlbumAdapter;
import app.adapter.SelectPhotoAdapter;
import kotlin.Pair;
import app.model.StickerEntry;
import kotlin.jvm.internal.Intrinsics;
import app.view.binding.MainMotionBinding;
import java.util.List;
import java.util.Objects;

public final class FragmentObserver implements Observer, ActivityResultCallback {

    public final SelectPhotoFragment fragment;

    public FragmentObserver(SelectPhotoFragment selectPhotoFragment, int type) {
        this.fragment = selectPhotoFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SelectPhotoFragment selectPhotoFragment = this.fragment;
        Pair resultPair = (Pair) obj;
        int modeGrid = SelectPhotoFragment.MODE_GRID;
        Intrinsics.checkNotNullParameter(selectPhotoFragment, "this$0");
        SelectPhotoAdapter gridAdapter = selectPhotoFragment.getGridAdapter();
        // The pair's second element is the new photo list, and its first element is the album
        // name.
        List list = (List) resultPair.getSecond();
        Objects.requireNonNull(gridAdapter);
        Intrinsics.checkNotNullParameter(list, "d");
        // The old items are cleared before the new ones are added, so the grid shows exactly the
        // new list; notifyDataSetChanged then redraws every row.
        gridAdapter.items.clear();
        gridAdapter.items.addAll(list);
        gridAdapter.notifyDataSetChanged();
        String str = (String) resultPair.getFirst();
        // An empty album name stands for all photos, so the title uses the fragment's all-photos
        // title instead.
        if (str.length() == 0) {
            MainMotionBinding mainMotionBinding = selectPhotoFragment.binding;
            Intrinsics.checkNotNull(mainMotionBinding);
            TextView textView = mainMotionBinding.titleText;
            AlbumAdapter albumAdapter = selectPhotoFragment.getAlbumAdapter();
            String allTitle = selectPhotoFragment.getAllPhotoTitle();
            Intrinsics.checkNotNullExpressionValue(allTitle, "sAll");
            Resources resources = selectPhotoFragment.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "this.resources");
            // Both titles pass through the album adapter's localizeName together with the
            // fragment's resources.
            textView.setText(albumAdapter.localizeName(allTitle, resources));
        } else {
            MainMotionBinding mainMotionBinding = selectPhotoFragment.binding;
            Intrinsics.checkNotNull(mainMotionBinding);
            TextView textView = mainMotionBinding.titleText;
            AlbumAdapter albumAdapter = selectPhotoFragment.getAlbumAdapter();
            Resources resources = selectPhotoFragment.getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "this.resources");
            textView.setText(albumAdapter.localizeName(str, resources));
        }
        selectPhotoFragment.refreshList();
    }

    @Override
    public final void onActivityResult(Object obj) {
        SelectPhotoFragment selectPhotoFragment = this.fragment;
        Boolean bool = (Boolean) obj;
        int modeGrid = SelectPhotoFragment.MODE_GRID;
        Intrinsics.checkNotNullParameter(selectPhotoFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        // A denied grant does nothing, and neither outcome clears pendingSticker here.
        if (bool.booleanValue()) {
            StickerEntry stickerEntry = selectPhotoFragment.pendingSticker;
            // With no pending sticker, the grant has nothing to save.
            if (stickerEntry != null) {
                selectPhotoFragment.saveSticker(stickerEntry, selectPhotoFragment.pendingPosition);
            }
        }
    }
}
