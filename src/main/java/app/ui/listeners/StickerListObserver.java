/*
 * Observer for the photo picker with two roles chosen by type. Type 0 receives a map from album
 * name to photo list, builds the album entries (an all-photos entry plus one per non-empty album),
 * sorts them, settles which album is selected, hands them to the album adapter, shows the photo
 * list and asks the view model to load the selected album's photos; an empty map closes the
 * picker. Any other type receives the sticker list, shows the toolbar and list, and fills the list
 * with stickers, or shows a toast when there are none.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapter.AlbumAdapter;
import app.adapter.StickerAdapter;
import app.history.viewmodel.PhotoVM;
import app.view.binding.MainMotionBinding;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import photos.LocalPhoto;
import photos.PhotoAlbum;

public final class StickerListObserver implements Observer {
    public final int type;
    public final SelectPhotoFragment fragment;

    public StickerListObserver(SelectPhotoFragment selectPhotoFragment, int i) {
        this.type = i;
        this.fragment = selectPhotoFragment;
    }

    @Override  // androidx.lifecycle.Observer
    public final void onChanged(Object object) {
        switch (type) {
            case 0: {
                SelectPhotoFragment selectFragment = fragment;
                // Keys are album names and values are lists of LocalPhoto; only the names, the
                // sizes and each list's first photo as cover are used.
                Map map = (Map) object;
                if (!map.isEmpty()) {
                    int total = 0;
                    LocalPhoto allCover = null;
                    // One pass totals all photos and picks the all-photos cover; for example lists
                    // of 3, 0 and 2 photos give a count of 5.
                    for (List photos : (Collection<List>) map.values()) {
                        total += photos.size();
                        if (allCover == null && !photos.isEmpty()) {
                            allCover = (LocalPhoto) photos.get(0);
                        }
                    }
                    // first entry covers every album
                    ArrayList albums = new ArrayList<>();
                    // The all-photos entry takes its display name from getSAll, which later
                    // comparisons against selectedAlbum also use.
                    PhotoAlbum allAlbum = new PhotoAlbum(null, null, 0, 7);
                    String allName = selectFragment.getSAll();
                    allAlbum.setName(allName);
                    allAlbum.count = total;
                    // The cover is the first photo of the first non-empty map value.
                    allAlbum.setCover(allCover.uri);
                    albums.add(allAlbum);
                    // Each map entry becomes its own album unless its list is empty; a null list
                    // fails the not-null check and throws.
                    for (String albumName : (Set<String>) map.keySet()) {
                        List albumPhotos = (List) map.get(albumName);
                        Integer size;
                        if (albumPhotos == null) {
                            size = null;
                        } else {
                            // Counts a copy of the list; the same lookup is repeated below for the
                            // count and the cover.
                            size = CollectionsKt.toList(albumPhotos).size();
                        }
                        Intrinsics.checkNotNull(size);
                        if (size.intValue() > 0) {
                            PhotoAlbum album = new PhotoAlbum(null, null, 0, 7);
                            album.setName(albumName);
                            List countPhotos = (List) map.get(albumName);
                            Integer count;
                            if (countPhotos == null) {
                                count = null;
                            } else {
                                count = CollectionsKt.toList(countPhotos).size();
                            }
                            Intrinsics.checkNotNull(count);
                            album.count = count;
                            List coverPhotos = (List) map.get(albumName);
                            LocalPhoto cover;
                            if (coverPhotos == null) {
                                cover = null;
                            } else {
                                // Index 0 exists here because the size check above skipped empty
                                // lists.
                                cover = (LocalPhoto) coverPhotos.get(0);
                            }
                            Intrinsics.checkNotNull(cover);
                            album.setCover(cover.uri);
                            albums.add(album);
                        }
                    }
                    // Sorting is skipped for a single entry; AlbumOrderComparator decides where
                    // every entry, the all-photos one included, ends up.
                    if (albums.size() > 1) {
                        CollectionsKt.sortWith(albums, new AlbumOrderComparator<>());
                    }
                    // with no album chosen yet, prefer "Stickers", else the all-photos entry
                    if (StringsKt.isBlank(selectFragment.selectedAlbum)) {
                        Iterator iterator = albums.iterator();
                        Object next;
                        do {
                            if (!iterator.hasNext()) {
                                next = null;
                                break;
                            }
                            next = iterator.next();
                        } while (!Intrinsics.areEqual(((PhotoAlbum) next).name, "Stickers"));
                        PhotoAlbum stickerAlbum = (PhotoAlbum) next;
                        String name;
                        if (stickerAlbum == null) {
                            name = null;
                        } else {
                            name = stickerAlbum.name;
                        }
                        // No album named Stickers leaves name null, which falls back to the
                        // all-photos name.
                        if (name == null) {
                            name = selectFragment.getSAll();
                        }
                        selectFragment.selectedAlbum = name;
                    }
                    AlbumAdapter albumAdapter = selectFragment.getAlbumAdapter();
                    String selected = selectFragment.selectedAlbum;
                    albumAdapter.albums = albums;
                    albumAdapter.selectedName = selected;
                    // The adapter's list and selected name are replaced before notifying, so it
                    // redraws with the new entries and highlight.
                    albumAdapter.notifyDataSetChanged();
                    selectFragment.getAlbumAdapter().notifyDataSetChanged();
                    // Hides the progress bar (8 is View.GONE) and shows the list (0 is
                    // View.VISIBLE) now that albums are ready.
                    MainMotionBinding binding = selectFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    ((ProgressBar) binding.progressBar).setVisibility(8);
                    MainMotionBinding listBinding = selectFragment.binding;
                    Intrinsics.checkNotNull(listBinding);
                    ((RecyclerView) listBinding.recyclerPhotoList).setVisibility(0);
                    PhotoVM viewModel;
                    String albumFilter;
                    // The all-photos entry loads with an empty filter and any other album loads by
                    // its name, so selecting Stickers calls loadPhotos("Stickers").
                    if (Intrinsics.areEqual(selectFragment.selectedAlbum, selectFragment.getSAll())) {
                        viewModel = selectFragment.viewModel;
                        if (viewModel == null) {
                            // Throws if viewModel has not been set, as with every use of the view
                            // model here.
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        albumFilter = "";
                    } else {
                        viewModel = selectFragment.viewModel;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        albumFilter = selectFragment.selectedAlbum;
                    }
                    viewModel.loadPhotos(albumFilter);
                } else {
                    // No albums at all closes the picker instead of showing an empty list.
                    selectFragment.dismiss();
                }
                return;
            }
            default: {
                SelectPhotoFragment selectFragment = fragment;
                Collection collection = (List) object;
                MainMotionBinding binding = selectFragment.binding;
                Intrinsics.checkNotNull(binding);
                View toolbar = (ConstraintLayout) binding.myToolbar;
                // Toolbar and list are made visible whether or not any stickers arrived.
                toolbar.setVisibility(0);
                MainMotionBinding listBinding = selectFragment.binding;
                Intrinsics.checkNotNull(listBinding);
                View photoList = (RecyclerView) listBinding.recyclerPhotoList;
                photoList.setVisibility(0);
                if (!collection.isEmpty()) {
                    StickerAdapter stickerAdapter = selectFragment.stickerAdapter;
                    stickerAdapter.stickers.clear();
                    // The adapter's list is cleared and refilled in place rather than replaced.
                    stickerAdapter.stickers.addAll(collection);
                    MainMotionBinding layoutBinding = selectFragment.binding;
                    Intrinsics.checkNotNull(layoutBinding);
                    ((RecyclerView) layoutBinding.recyclerPhotoList)
                            .setLayoutManager((GridLayoutManager) selectFragment.gridLayoutManager.getValue());
                    // Setting the sticker adapter on the shared photo list replaces whatever
                    // adapter it had before.
                    MainMotionBinding adapterBinding = selectFragment.binding;
                    Intrinsics.checkNotNull(adapterBinding);
                    ((RecyclerView) adapterBinding.recyclerPhotoList).setAdapter(selectFragment.stickerAdapter);
                } else {
                    // An empty list keeps the previous adapter and items on screen, since the list
                    // was made visible above.
                    Toast.makeText(selectFragment.requireContext(), "No Stickers online", 0).show();
                }
                return;
            }
        }
    }
}
