/*
 * Handles the two buttons on the saved-photo screen, chosen by type. Type 0 is back: it leaves the
 * screen when saveStatus is set and otherwise defers to the fragment's own back handling. Any
 * other type shares photos: in pager view it shares the page on screen, and in grid view it shares
 * the selected URIs, one directly as a single send and several through a chooser.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.SavedPhotoType;
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;

import java.util.List;

import app.view.binding.MainMotionBinding;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoSharingClickListener implements View.OnClickListener {
    public final int type;
    public final PhotoSavedFragment fragment;

    public PhotoSharingClickListener(PhotoSavedFragment photoSavedFragment, int i) {
        this.type = i;
        this.fragment = photoSavedFragment;
    }

    @Override  // android.view.View/OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                PhotoSavedFragment photoSavedFragment = this.fragment;
                if (photoSavedFragment.saveStatus) {
                    NavHostFragment.findNavController(photoSavedFragment).navigateUp();
                } else {
                    photoSavedFragment.onBackPressed();
                }
                return;
            }
            default: {
                PhotoSavedFragment photoSavedFragment = this.fragment;
                MainMotionBinding binding = photoSavedFragment.getBinding();
                Intrinsics.checkNotNull(binding);
                Uri uri;
                Intent intent;
                // Visibility 0 is View.VISIBLE, so this branch runs while a single photo is shown
                // in the pager.
                if (((ViewPager2) binding.pager).getVisibility() == 0) {
                    // share the photo currently shown in the pager
                    MainMotionBinding pagerBinding = photoSavedFragment.getBinding();
                    Intrinsics.checkNotNull(pagerBinding);
                    int currentItem = ((ViewPager2) pagerBinding.pager).getCurrentItem();
                    List<SavedPhotoType> photos = photoSavedFragment.getPagerAdapter().getPages();
                    String uriString = null;
                    if (photos != null) {
                        // The pager's current item indexes the adapter's page list, so the two
                        // must stay in step.
                        SavedPhotoType photo = photos.get(currentItem);
                        if (photo != null) {
                            uriString = photo.getUri();
                        }
                    }
                    uri = Uri.parse(uriString);
                    intent = new Intent("android.intent.action.SEND");
                } else {
                    // With nothing selected a hint toast is shown and no share starts.
                    if (photoSavedFragment.selectedUris.isEmpty()) {
                        Toast.makeText(photoSavedFragment.requireContext(), R.string.tips_select_image_share, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Exactly one selected URI uses the same single send as the pager path; two or
                    // more go through the multiple-send chooser.
                    if (photoSavedFragment.selectedUris.size() != 1) {
                        if (photoSavedFragment.selectedUris.size() > 1) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
                            shareIntent.setType("image/*");
                            shareIntent.addFlags(3);
                            // The whole selection list is passed as the stream extra, so
                            // selectedUris must be an ArrayList of Parcelable URIs.
                            shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM",
                                    photoSavedFragment.selectedUris);
                            // The chooser title is the app name, a dash and the share word; for
                            // example "App" and "Share" give "App-Share".
                            String share = photoSavedFragment.getString(R.string.word_share);
                            String title = Intrinsics.stringPlus("-", share);
                            photoSavedFragment.requireActivity()
                                    .startActivity(Intent.createChooser(shareIntent,
                                    Intrinsics.stringPlus(photoSavedFragment.getString(R.string.app_name), title)));
                        }
                        return;
                    }
                    Object first = photoSavedFragment.selectedUris.get(0);
                    // Elements of selectedUris are cast to Uri, so they must be Uri objects.
                    uri = (Uri) first;
                    intent = new Intent("android.intent.action.SEND");
                }
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                // Both single-photo paths meet here and start the send intent directly, without a
                // chooser.
                photoSavedFragment.requireActivity().startActivity(intent);
                return;
            }
        }
    }
}
