/*
 * One class serves several callbacks of the photo selection activity. As an activity-result
 * callback it copies the activity's pendingUri through the view model when the result is true. As
 * a LiveData observer it branches on the eventType fixed at construction. Type 2 applies a
 * finished photo copy to the page now shown, type 1 takes a newly loaded album's title and photos,
 * and any other type launches a received IntentSender. Every branch reads and writes state held by
 * the activity: binding, allPhotos, pendingUri and its adapters.
 */
package app.ui.listener;

import android.content.IntentSender;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import app.adapter.AlbumAdapter;
import app.adapter.PhotoPagerAdapter2;
import app.history.viewmodel.PhotoVM;
import app.view.binding.ActivityPhotoSelectBinding;
import photos.LocalPhoto;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class PhotoSelectResultHandler implements ActivityResultCallback, Observer {

    @Override
    public void onActivityResult(Object obj) {
        PhotoSelectActivity photoSelectActivity = activity;
        Boolean bool = (Boolean)obj;
        Intrinsics.checkNotNullParameter(photoSelectActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        // A false result starts no copy and leaves pendingUri as it is.
        if (bool.booleanValue()) {
            PhotoVM viewModel = photoSelectActivity.getViewModel();
            Uri uri = photoSelectActivity.pendingUri;
            // A true result with pendingUri still null fails here, so the URI must be set before
            // the request is launched.
            Intrinsics.checkNotNull(uri);
            viewModel.copyImage(uri);
        }
    }

    @Override
    public void onChanged(Object obj) {
        // eventType does not affect onActivityResult. Values other than 1 and 2 fall to the
        // IntentSender branch, so an instance built with the wrong type casts obj to the wrong
        // class.
        switch (eventType) {
            case 2: {
                // Result of copying a photo.
                PhotoSelectActivity photoSelectActivity = activity;
                PhotoVM.CopyState copyState = (PhotoVM.CopyState)obj;
                Intrinsics.checkNotNullParameter(photoSelectActivity, "this$0");
                // Only CopySucceeded updates the page; CopyInProgress and any other state end
                // without changes.
                if (Intrinsics.areEqual(copyState, PhotoVM.CopyState.CopySucceeded.INSTANCE)) {
                    LocalPhoto localPhoto = copyState.getPhoto();
                    PhotoPagerAdapter2 adapter2 = photoSelectActivity.getPagerAdapter();
                    ActivityPhotoSelectBinding activityPhotoSelectBinding = photoSelectActivity.binding;
                    if (activityPhotoSelectBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The copy is applied to whichever page is current when the state arrives, not
                    // to the page where the copy was requested.
                    LocalPhoto currentPhoto = adapter2.getPhoto(activityPhotoSelectBinding.viewPager.getCurrentItem());
                    // A success that carries no photo skips every update, but the state is still
                    // replaced below.
                    if (localPhoto != null) {
                        if (currentPhoto != null) {
                            currentPhoto.setDisplayName(localPhoto.displayName);
                        }
                        if (currentPhoto != null) {
                            currentPhoto.setContentUri(localPhoto.contentUri);
                        }
                        // The id is the last path segment of the content URI.
                        String idText = kotlin.text.StringsKt.substringAfterLast(localPhoto.contentUri.toString(), "/", localPhoto.contentUri.toString());
                        // For a URI ending in /media/42 the text is "42" and becomes the id. A URI
                        // with no slash yields the whole string, and a segment that is not a
                        // number sets the id to -1.
                        if (currentPhoto != null) {
                            try {
                                currentPhoto.photoId = Long.parseLong(idText);
                            } catch (NumberFormatException e) {
                                currentPhoto.photoId = -1L;
                            }
                        }
                        ActivityPhotoSelectBinding activityPhotoSelectBinding2 = photoSelectActivity.binding;
                        if (activityPhotoSelectBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // The header name is taken from the copied photo rather than from
                        // currentPhoto, so it is set even when no page is current.
                        activityPhotoSelectBinding2.tvPhotoName.setText(localPhoto.displayName);
                        RecyclerView.Adapter pagerAdapter = photoSelectActivity.getPagerAdapter();
                        ActivityPhotoSelectBinding activityPhotoSelectBinding3 = photoSelectActivity.binding;
                        if (activityPhotoSelectBinding3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Passing a payload lets the adapter rebind just the current page instead
                        // of binding it from scratch.
                        pagerAdapter.notifyItemChanged(activityPhotoSelectBinding3.viewPager.getCurrentItem(), -1);
                        Map<String, Integer> uriFlags = photoSelectActivity.getPagerAdapter().uriFlags;
                        String url = localPhoto.contentUri.toString();
                        Intrinsics.checkNotNullExpressionValue(url, "m.contentUri.toString()");
                        // The new URI's entry in the adapter's uriFlags map is set to 0, replacing
                        // any earlier value under the same key.
                        uriFlags.put(url, 0);
                    }
                    // The success is replaced right after it is handled, so a later delivery of
                    // the latest value does not apply the same copy again. The new CopyFailed
                    // value reaches this observer and ends at the break.
                    photoSelectActivity.getViewModel().getCopyState().setValue(PhotoVM.CopyState.CopyFailed.INSTANCE);
                    break;
                } else if (Intrinsics.areEqual(copyState, PhotoVM.CopyState.CopyInProgress.INSTANCE)) {
                    break;
                }
                break;
            }
            case 1: {
                // Photos of an album were loaded: the pair holds the album title and its photos.
                PhotoSelectActivity photoSelectActivity = activity;
                kotlin.Pair pair = (kotlin.Pair)obj;
                Intrinsics.checkNotNullParameter(photoSelectActivity, "this$0");
                // allPhotos becomes the album's full list; the search branch of
                // PhotoSelectUpdateObserver reads it as the unfiltered source.
                photoSelectActivity.allPhotos = (List)pair.getSecond();
                String albumName = photoSelectActivity.getViewModel().getAlbumNames().getValue();
                if (albumName == null) albumName = "";
                // The value of getAlbumNames is copied into getAlbumName, with null turned into an
                // empty string.
                photoSelectActivity.getViewModel().getAlbumName().setValue(albumName);
                String title = (String)pair.getFirst();
                // An empty title shows the localized sAll label instead of a blank header.
                if (title.length() == 0) {
                    ActivityPhotoSelectBinding activityPhotoSelectBinding = photoSelectActivity.binding;
                    if (activityPhotoSelectBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    TextView textView = activityPhotoSelectBinding.tvAlbum;
                    AlbumAdapter adapter = photoSelectActivity.getAlbumAdapter();
                    String string = photoSelectActivity.getSAll();
                    Intrinsics.checkNotNullExpressionValue(string, "sAll");
                    Resources resources = photoSelectActivity.getResources();
                    Intrinsics.checkNotNullExpressionValue(resources, "this.resources");
                    textView.setText(adapter.localizeName(string, resources));
                    break;
                }
                ActivityPhotoSelectBinding activityPhotoSelectBinding = photoSelectActivity.binding;
                if (activityPhotoSelectBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView textView = activityPhotoSelectBinding.tvAlbum;
                AlbumAdapter adapter = photoSelectActivity.getAlbumAdapter();
                Resources resources = photoSelectActivity.getResources();
                Intrinsics.checkNotNullExpressionValue(resources, "this.resources");
                // Any other title is passed through localizeName with the activity's resources
                // before it is shown.
                textView.setText(adapter.localizeName(title, resources));
                break;
            }
            default: {
                // Launches the pending intent sender request.
                ComponentActivity componentActivity = activity;
                IntentSender intentSender = (IntentSender)obj;
                Intrinsics.checkNotNullParameter(componentActivity, "this$0");
                // A null sender is ignored.
                if (intentSender != null) {
                    try {
                        // The result comes back to the activity under request code 4248; no
                        // fill-in intent, flags or options bundle are passed.
                        componentActivity.startIntentSenderForResult(intentSender, 4248, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        // A failed send is rethrown unchecked, so it propagates out of onChanged.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
    /**
     * Chooses the onChanged branch: 2 for copy states, 1 for a loaded album, anything else for an
     * IntentSender.
     */
    public final int eventType;
    public final PhotoSelectActivity activity;

    public PhotoSelectResultHandler(PhotoSelectActivity activity, int eventType) {
        this.eventType = eventType;
        this.activity = activity;
    }
}
