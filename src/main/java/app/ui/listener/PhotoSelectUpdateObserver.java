/*
 * LiveData observer for the photo selection screen whose branch is fixed by eventType at
 * construction. Type 1 filters the activity's allPhotos by a search string and refreshes the
 * selected count. Type 0 turns a map from album name to photos into the album list, picks a
 * default album, asks the view model to filter by it and may show an interstitial ad; an empty map
 * closes the screen instead. Any other type handles a PhotoVM.Command, and of these only
 * DeleteCommand changes the view.
 */
package app.ui.listener;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.Observer;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import app.adapter.AlbumAdapter;
import app.adapter.PhotoSelectAdapter;
import ads.AdManager;
import app.view.binding.ActivityPhotoSelectBinding;
import app.bitmap.AppOptions;
import photos.LocalPhoto;
import photos.PhotoAlbum;
import kotlin.jvm.internal.Intrinsics;
import app.history.viewmodel.PhotoVM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhotoSelectUpdateObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        switch (eventType) {
            case 1: {
                // Filters the photos by a search text on their display names.
                PhotoSelectActivity photoSelectActivity = activity;
                String keyword = (String)obj;
                Intrinsics.checkNotNullParameter(photoSelectActivity, "this$0");
                // Null or whitespace-only text shows every photo in allPhotos.
                if (keyword != null && !kotlin.text.StringsKt.isBlank(keyword)) {
                    Intrinsics.checkNotNullExpressionValue(keyword, "it1");
                    if (!(keyword.length() == 0)) {
                        PhotoSelectAdapter adapter = photoSelectActivity.getPhotoAdapter();
                        List<LocalPhoto> photos = photoSelectActivity.allPhotos;
                        ArrayList filtered = new ArrayList();
                        for (LocalPhoto photo : photos) {
                            // Matching is a case-sensitive substring search: "IMG" matches
                            // "IMG_0012.jpg" but not "img_0012.jpg".
                            if ((kotlin.text.StringsKt.indexOf(photo.displayName, keyword, 0, false) != -1 ? 1 : 0) != 0) {
                                filtered.add(photo);
                            }
                        }
                        // Only the adapter's shown list changes; allPhotos keeps every photo, so a
                        // shorter keyword later widens the result again.
                        adapter.setPhotos(filtered);
                    } else {
                        photoSelectActivity.getPhotoAdapter().setPhotos(photoSelectActivity.allPhotos);
                    }
                } else {
                    photoSelectActivity.getPhotoAdapter().setPhotos(photoSelectActivity.allPhotos);
                }
                // The count is read after setPhotos, so the header shows whatever the adapter now
                // reports as selected.
                photoSelectActivity.updateSelectedCount(photoSelectActivity.getPhotoAdapter().getSelectedCount());
                break;
            }
            case 0: {
                // Builds the album list from the photos grouped by album name.
                PhotoSelectActivity photoSelectActivity = activity;
                Map photosByAlbum = (Map)obj;
                Intrinsics.checkNotNullParameter(photoSelectActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(photosByAlbum, "it");
                // An empty map means there are no photos, and the code after this block finishes
                // the screen.
                if (!photosByAlbum.isEmpty()) {
                    ActivityPhotoSelectBinding activityPhotoSelectBinding = photoSelectActivity.binding;
                    if (activityPhotoSelectBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Setting the transition first decides which transition transitionToEnd plays.
                    activityPhotoSelectBinding.motionLayout.setTransition(R.id.transition_start);
                    ActivityPhotoSelectBinding activityPhotoSelectBinding2 = photoSelectActivity.binding;
                    if (activityPhotoSelectBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    activityPhotoSelectBinding2.motionLayout.transitionToEnd();
                    // totalCount adds up every album's list: albums of 3 and 5 photos give 8 for
                    // the all-photos entry.
                    int totalCount = 0;
                    for (List albumPhotos : (Collection<List>) photosByAlbum.values()) {
                        totalCount += albumPhotos.size();
                    }
                    // Mode 0 is MODE_PRIVATE; a missing key reads as empty, meaning no default
                    // album has been saved.
                    SharedPreferences preferences = photoSelectActivity.getSharedPreferences("sp_photo_album", 0);
                    String savedAlbum = preferences.getString("sp_photo_album_key_default_album", "");
                    if (savedAlbum == null) savedAlbum = "";
                    String defaultAlbum = savedAlbum;
                    ArrayList albums = new ArrayList();
                    PhotoAlbum allAlbum = new PhotoAlbum(null, null, 0, 7);
                    String string = photoSelectActivity.getSAll();
                    Intrinsics.checkNotNullExpressionValue(string, "sAll");
                    allAlbum.setName(string);
                    allAlbum.photoCount = totalCount;
                    // The all-photos cover is the first photo of the first list in the map's value
                    // order, so that list must not be empty.
                    allAlbum.setFirstImageUri(((LocalPhoto)((List)kotlin.collections.CollectionsKt.toList(photosByAlbum.values()).get(0)).get(0)).contentUri);
                    albums.add(allAlbum);
                    for (String albumName : (Set<String>) photosByAlbum.keySet()) {
                        List list2 = (List)photosByAlbum.get(albumName);
                        // A key mapped to null fails checkNotNull, and albums with an empty list
                        // are left out of the list.
                        Integer count = list2 == null ? null : kotlin.collections.CollectionsKt.toList(list2).size();
                        Intrinsics.checkNotNull(count);
                        if (count.intValue() > 0) {
                            PhotoAlbum album = new PhotoAlbum(null, null, 0, 7);
                            album.setName((String)albumName);
                            List list3 = (List)photosByAlbum.get(albumName);
                            Integer albumCount = list3 == null ? null : kotlin.collections.CollectionsKt.toList(list3).size();
                            Intrinsics.checkNotNull(albumCount);
                            album.photoCount = albumCount.intValue();
                            List list4 = (List)photosByAlbum.get(albumName);
                            LocalPhoto firstPhoto = list4 == null ? null : (LocalPhoto)list4.get(0);
                            Intrinsics.checkNotNull(firstPhoto);
                            album.setFirstImageUri(firstPhoto.contentUri);
                            albums.add(album);
                        }
                    }
                    // Larger albums come first. The all-photos entry stays at the top, because its
                    // total is at least every album's count and the sort keeps the order of equal
                    // elements.
                    if (albums.size() > 1) kotlin.collections.CollectionsKt.sortWith(albums, new AlbumCountComparator<>());
                    // Without a saved album, prefer "Camera", else the album of all photos.
                    if (kotlin.text.StringsKt.isBlank(defaultAlbum)) {
                        Iterator<PhotoAlbum> albumIterator = albums.iterator();
                        PhotoAlbum cameraAlbum = null;
                        while (albumIterator.hasNext()) {
                            PhotoAlbum candidate = albumIterator.next();
                            // The match is exact and case-sensitive, and the first album named
                            // Camera is used.
                            if (Intrinsics.areEqual(candidate.name, "Camera")) {
                                cameraAlbum = candidate;
                                break;
                            }
                        }
                        String cameraAlbumName = cameraAlbum == null ? null : cameraAlbum.name;
                        defaultAlbum = cameraAlbumName == null ? photoSelectActivity.getSAll() : cameraAlbumName;
                    }
                    AlbumAdapter adapter2 = photoSelectActivity.getAlbumAdapter();
                    Intrinsics.checkNotNullParameter(defaultAlbum, "s");
                    // The list and selected name are set on the adapter directly, so
                    // notifyDataSetChanged is needed to redraw it.
                    adapter2.albums = albums;
                    adapter2.selectedName = defaultAlbum;
                    adapter2.notifyDataSetChanged();
                    // The all-photos entry filters with an empty name. A saved name is used as it
                    // is, even if no album in the list carries it.
                    if (Intrinsics.areEqual(defaultAlbum, photoSelectActivity.getSAll())) {
                        photoSelectActivity.getViewModel().filterByAlbum("");
                    } else {
                        photoSelectActivity.getViewModel().filterByAlbum(defaultAlbum);
                    }
                    // The ad steps run only when AppOptions.flagReserved2 is set.
                    if (AppOptions.flagReserved2) {
                        AdManager adManager = AdManager.INSTANCE;
                        // The listener is registered before the check, so a load finishing later
                        // shows the ad through InterstitialAdCallback; an ad already loaded is
                        // shown at once and no new load starts.
                        adManager.setAdListener(photoSelectActivity, "ca-app-pub-0000000000000000/0000000000", new InterstitialAdCallback(photoSelectActivity));
                        if (adManager.isAdLoaded(photoSelectActivity, "ca-app-pub-0000000000000000/0000000000")) {
                            photoSelectActivity.showInterstitialAd();
                            break;
                        }
                        adManager.loadAd(photoSelectActivity, "ca-app-pub-0000000000000000/0000000000");
                    }
                    break;
                }
                // With no photos, the screen finishes with RESULT_OK and RESULT -1.
                Intent intent2 = new Intent();
                intent2.putExtra("RESULT", -1);
                photoSelectActivity.setResult(-1, intent2);
                photoSelectActivity.finish();
                break;
            }
            default: {
                PhotoSelectActivity photoSelectActivity = activity;
                PhotoVM.Command command = (PhotoVM.Command)obj;
                Intrinsics.checkNotNullParameter(photoSelectActivity, "this$0");
                // Only DeleteCommand acts. ShareCommand, RefreshCommand, CopyCommand,
                // DismissCommand and any other value leave the view unchanged.
                if (!Intrinsics.areEqual(command, PhotoVM.Command.ShareCommand.INSTANCE)) {
                    if (Intrinsics.areEqual(command, PhotoVM.Command.DeleteCommand.INSTANCE)) {
                        // The command's code serves as the adapter position of the item to rebind.
                        int position = command.getCode();
                        photoSelectActivity.getPhotoAdapter().notifyItemChanged(position, -1);
                        break;
                    }
                    if (!(Intrinsics.areEqual(command, PhotoVM.Command.RefreshCommand.INSTANCE) || Intrinsics.areEqual(command, PhotoVM.Command.CopyCommand.INSTANCE)) && Intrinsics.areEqual(command, PhotoVM.Command.DismissCommand.INSTANCE)) {
                        break;
                    }
                }
            }
        }
    }
    public final int eventType;
    public final PhotoSelectActivity activity;

    public PhotoSelectUpdateObserver(PhotoSelectActivity activity, int eventType) {
        this.eventType = eventType;
        this.activity = activity;
    }
}
