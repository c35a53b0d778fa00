/*
 * Handles a tap on an album row. If the tapped album's name differs from the adapter's
 * selectedName, that name becomes the new selection and the callback gets false. A repeat tap on
 * the selected album gets true. It only updates selectedName and calls the callback and calls no
 * notify method, so tick marks change only when rows are next bound.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import photos.PhotoAlbum;

public final class AlbumSelectListener implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final int type;

    /**
     * The only constructor sets type to 0, so onClick always takes the album branch.
     */
    public AlbumSelectListener(AlbumAdapter owner, PhotoAlbum target) {
        this.type = 0;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        boolean alreadySelected;
        switch (this.type) {
            case 0:
                AlbumAdapter adapter = (AlbumAdapter) this.owner;
                PhotoAlbum album = (PhotoAlbum) this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Intrinsics.checkNotNullParameter(album, "$album");
                AlbumAdapter.AlbumClickListener albumClickListener = null;
                // Names are compared with equality, so two albums with the same name count as the
                // same selection.
                if (!Intrinsics.areEqual(adapter.selectedName, album.name)) {
                    adapter.setSelectedName(album.name);
                    if (adapter.clickListener != null) {
                        albumClickListener = adapter.clickListener;
                        alreadySelected = false;
                    } else {
                        // clickListener must be set on the adapter before a row is tapped;
                        // otherwise this throws and no callback is made.
                        Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                        throw null;
                    }
                } else {
                    alreadySelected = true;
                    if (adapter.clickListener != null) {
                        albumClickListener = adapter.clickListener;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                        throw null;
                    }
                }
                albumClickListener.onAlbumSelected(album, alreadySelected);
                break;
            default:
                Function1 action = (Function1) this.owner;
                View snackbarView = (View) this.target;
                Intrinsics.checkNotNullParameter(action, "$action");
                Intrinsics.checkNotNullParameter(snackbarView, "$this_showSnackbar");
                action.invoke(snackbarView);
                break;
        }
    }
}
