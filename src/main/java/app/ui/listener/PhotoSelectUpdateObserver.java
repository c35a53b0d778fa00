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
import app.module.fy;
import app.history.viewmodel.PhotoVM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Observer whose eventType picks the branch: 1 for the keyword filter, 0 for the album map, and
 * any other value for commands.
 */
public final class PhotoSelectUpdateObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        switch (eventType) {
            case 1: {
                // Filters the photos by a search text on their display names.
                PhotoSelectActivity photoSelectActivity = activity;
                String keyword = (String)obj;
                fy.i(photoSelectActivity, "this$0");
                // A null or blank keyword shows every photo. Otherwise the list keeps the photos
                // whose displayName contains the keyword, case-sensitive.
                if (keyword != null && !x9.j_2.y(keyword)) {
                    fy.g(keyword, "it1");
                    if (!(keyword.length() == 0)) {
                        PhotoSelectAdapter adapter = photoSelectActivity.getPhotoAdapter();
                        List<LocalPhoto> photos = photoSelectActivity.allPhotos;
                        ArrayList filtered = new ArrayList();
                        for (LocalPhoto photo : photos) {
                            if ((x9.n_2.O(photo.displayName, keyword, 0, false, 6) != -1 ? 1 : 0) != 0) {
                                filtered.add(photo);
                            }
                        }
                        adapter.setPhotos(filtered);
                    } else {
                        photoSelectActivity.getPhotoAdapter().setPhotos(photoSelectActivity.allPhotos);
                    }
                } else {
                    photoSelectActivity.getPhotoAdapter().setPhotos(photoSelectActivity.allPhotos);
                }
                // The selected count is worked out again after each filter change, because the
                // visible set is different.
                photoSelectActivity.updateSelectedCount(photoSelectActivity.getPhotoAdapter().countSelected());
                break;
            }
            case 0: {
                // Builds the album list from the photos grouped by album name.
                PhotoSelectActivity photoSelectActivity = activity;
                Map photosByAlbum = (Map)obj;
                fy.i(photoSelectActivity, "this$0");
                fy.g(photosByAlbum, "it");
                // With no albums at all, the activity finishes at once with RESULT -1.
                if (!photosByAlbum.isEmpty()) {
                    ActivityPhotoSelectBinding activityPhotoSelectBinding = photoSelectActivity.binding;
                    if (activityPhotoSelectBinding == null) {
                        fy.q("binding");
                        throw null;
                    }
                    // The motion layout is set to its start transition before the album list is
                    // shown.
                    activityPhotoSelectBinding.motionLayout.setTransition(R.id.transition_start);
                    ActivityPhotoSelectBinding activityPhotoSelectBinding2 = photoSelectActivity.binding;
                    if (activityPhotoSelectBinding2 == null) {
                        fy.q("binding");
                        throw null;
                    }
                    activityPhotoSelectBinding2.motionLayout.I();
                    int totalCount = 0;
                    // The total for the "all" album is the sum of every album's size, for example
                    // albums of 3 and 5 give 8.
                    for (List albumPhotos : (Collection<List>) photosByAlbum.values()) {
                        totalCount += albumPhotos.size();
                    }
                    SharedPreferences preferences = photoSelectActivity.getSharedPreferences("sp_photo_album", 0);
                    String savedAlbum = preferences.getString("sp_photo_album_key_default_album", "");
                    if (savedAlbum == null) savedAlbum = "";
                    String defaultAlbum = savedAlbum;
                    ArrayList albums = new ArrayList();
                    PhotoAlbum allAlbum = new PhotoAlbum(null, null, 0, 7);
                    String string = photoSelectActivity.getSAll();
                    fy.g(string, "sAll");
                    allAlbum.setName(string);
                    allAlbum.photoCount = totalCount;
                    // This takes the first photo of the first album and fails on an empty first
                    // list. Every album list must be non-empty.
                    allAlbum.setFirstImageUri(((LocalPhoto)((List)x6.n_2.f0(photosByAlbum.values()).get(0)).get(0)).contentUri);
                    albums.add(allAlbum);
                    for (String albumName : (Set<String>) photosByAlbum.keySet()) {
                        List list2 = (List)photosByAlbum.get(albumName);
                        Integer count = list2 == null ? null : x6.n_2.f0(list2).size();
                        fy.f(count);
                        // Albums with no photos are skipped and get no entry.
                        if (count.intValue() > 0) {
                            PhotoAlbum album = new PhotoAlbum(null, null, 0, 7);
                            album.setName((String)albumName);
                            List list3 = (List)photosByAlbum.get(albumName);
                            Integer albumCount = list3 == null ? null : x6.n_2.f0(list3).size();
                            fy.f(albumCount);
                            album.photoCount = albumCount.intValue();
                            List list4 = (List)photosByAlbum.get(albumName);
                            LocalPhoto firstPhoto = list4 == null ? null : (LocalPhoto)list4.get(0);
                            fy.f(firstPhoto);
                            album.setFirstImageUri(firstPhoto.contentUri);
                            albums.add(album);
                        }
                    }
                    // Albums are sorted by count, largest first. The "all" album has the largest
                    // count, so it stays at the front.
                    if (albums.size() > 1) x6.k_2.z(albums, new AlbumCountComparator<>());
                    // Without a saved album, prefer "Camera", else the album of all photos.
                    if (x9.j_2.y(defaultAlbum)) {
                        Iterator<PhotoAlbum> albumIterator = albums.iterator();
                        PhotoAlbum cameraAlbum = null;
                        while (albumIterator.hasNext()) {
                            PhotoAlbum candidate = albumIterator.next();
                            if (fy.c(candidate.name, "Camera")) {
                                cameraAlbum = candidate;
                                break;
                            }
                        }
                        String cameraAlbumName = cameraAlbum == null ? null : cameraAlbum.name;
                        defaultAlbum = cameraAlbumName == null ? photoSelectActivity.getSAll() : cameraAlbumName;
                    }
                    AlbumAdapter adapter2 = photoSelectActivity.getAlbumAdapter();
                    fy.i(defaultAlbum, "s");
                    adapter2.albums = albums;
                    adapter2.selectedName = defaultAlbum;
                    adapter2.notifyDataSetChanged();
                    // The sAll label is a display name, so it maps to the empty filter, which
                    // means all photos.
                    if (fy.c(defaultAlbum, photoSelectActivity.getSAll())) {
                        photoSelectActivity.getViewModel().filterByAlbum("");
                    } else {
                        photoSelectActivity.getViewModel().filterByAlbum(defaultAlbum);
                    }
                    // When the interstitial is already loaded it is shown now. Otherwise a load
                    // starts, and InterstitialAdCallback shows it once it arrives.
                    if (AppOptions.flagReserved2) {
                        AdManager adManager = AdManager.INSTANCE;
                        adManager.setAdListener(photoSelectActivity, "ca-app-pub-0000000000000000/0000000000", new InterstitialAdCallback(photoSelectActivity));
                        if (adManager.isAdLoaded(photoSelectActivity, "ca-app-pub-0000000000000000/0000000000")) {
                            photoSelectActivity.showInterstitialAd();
                            break;
                        }
                        AdManager.loadAd$default(adManager, photoSelectActivity, "ca-app-pub-0000000000000000/0000000000", 0, 4);
                    }
                    break;
                }
                Intent intent2 = new Intent();
                intent2.putExtra("RESULT", -1);
                photoSelectActivity.setResult(-1, intent2);
                photoSelectActivity.finish();
                break;
            }
            default: {
                PhotoSelectActivity photoSelectActivity = activity;
                PhotoVM.Command command = (PhotoVM.Command)obj;
                fy.i(photoSelectActivity, "this$0");
                // Only DeleteCommand does anything here, by a partial rebind at the position held
                // in the command's code. Other commands are ignored.
                if (!fy.c(command, PhotoVM.Command.ShareCommand.INSTANCE)) {
                    if (fy.c(command, PhotoVM.Command.DeleteCommand.INSTANCE)) {
                        int position = command.code;
                        photoSelectActivity.getPhotoAdapter().notifyItemChanged(position, -1);
                        break;
                    }
                    if (!(fy.c(command, PhotoVM.Command.RefreshCommand.INSTANCE) || fy.c(command, PhotoVM.Command.CopyCommand.INSTANCE)) && fy.c(command, PhotoVM.Command.DismissCommand.INSTANCE)) {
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
