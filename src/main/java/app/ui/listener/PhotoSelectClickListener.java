/*
 * Click handler for further controls of the photo selection screen, again picking its action from
 * the type given with the activity: confirming the selection, opening photo search, going back,
 * running a motion transition chosen by an app option, saving the selection result in a coroutine,
 * or toggling select-all. The select-all path is the one that edits photo state here: it flips the
 * activity's allSelected flag, applies it to the adapter's photos and reports the resulting count
 * to the activity.
 */
package app.ui.listener;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.adapter.PhotoSelectAdapter;
import app.bitmap.AppOptions;
import app.photosearch.PhotoSearchDialog;
import app.view.binding.ActivityPhotoSelectBinding;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import java.util.ArrayList;
import java.util.Iterator;

import photos.LocalPhoto;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoSelectClickListener implements View.OnClickListener {
    /**
     * 0 confirms, 1 opens search, 2 goes back, 3 runs the motion transition, 4 saves the result,
     * and any other value toggles select-all.
     */
    public final int type;
    public final PhotoSelectActivity activity;

    @Override
    public final void onClick(View view) {
        switch(type){
            case 0: {
                PhotoSelectActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.confirmSelection();
                break;
            }

            case 1: {
                PhotoSelectActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                ActivityPhotoSelectBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // Search opens only while neither the bottom panel nor the pager is visible;
                // tapping with either one shown does nothing.
                if (binding.bottomPanel.getVisibility() != View.VISIBLE) {
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    if (binding.viewPager.getVisibility() != View.VISIBLE) {
                        ViewGroup toolbar = activity.myToolbar;
                        if (toolbar == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("myToolbar");
                            throw null;
                        }

                        toolbar.getHeight();
                        DialogFragment editTextDialog = new PhotoSearchDialog();
                        editTextDialog.show(activity.getSupportFragmentManager(), "search photos");
                        // Calling setCancelable after show still takes effect, because
                        // DialogFragment keeps the flag for the dialog it manages.
                        editTextDialog.setCancelable(true);
                    }
                }
                break;
            }
            case 2: {
                PhotoSelectActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.goBack();
                break;
            }
            case 3: {
                PhotoSelectActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                AppOptions options = AppOptions.INSTANCE;
                ActivityPhotoSelectBinding binding;
                // The flag picks which of two transitions is set; setTransition must come before
                // transitionToEnd so the run uses the chosen one.
                if (AppOptions.flagReserved3) {
                    ActivityPhotoSelectBinding current = activity.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    current.motionLayout.setTransition(R.id.transition_photo_view_to_start);
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    ActivityPhotoSelectBinding current = activity.binding;
                    if (current == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    current.motionLayout.setTransition(R.id.transition_photo_view_to_start_no_ad);
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }

                binding.motionLayout.transitionToEnd();
                // After the transition starts, the count display is refreshed from the adapter and
                // the grid redrawn.
                activity.updateSelectedCount(activity.getPhotoAdapter().getSelectedCount());
                activity.getPhotoAdapter().notifyDataSetChanged();
                break;
            }
            case 4: {
                PhotoSelectActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The saver runs in the activity's lifecycle scope; its Job is not kept, so it is
                // cancelled only together with that scope.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PhotoSelectResultSaver(activity, null));
                break;
            }

            default: {
                PhotoSelectActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                // XOR with true flips the flag: one tap selects all, the next clears all.
                activity.allSelected ^= true;
                PhotoSelectAdapter photoAdapter = activity.getPhotoAdapter();
                boolean flag = activity.allSelected;
                // entries with id -100 are skipped when selecting
                for (LocalPhoto localPhoto : photoAdapter.photos) {
                    if (localPhoto.photoId != -100L) {
                        localPhoto.isSelected = flag;
                    }
                }
                photoAdapter.notifyDataSetChanged();

                // Counts every entry except those with id -100, whatever their selection state: 10
                // photos with one id -100 give 9.
                ArrayList selectedPhotos = new ArrayList();
                Iterator iterator = photoAdapter.photos.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    if (((LocalPhoto) element).photoId != -100L) {
                        selectedPhotos.add(element);
                    }
                }

                // When selecting, that count is reported and the container gets a border; when
                // clearing, the count is 0 and the background is removed.
                if (activity.allSelected) {
                    ActivityPhotoSelectBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    binding.selectAllContainer.setBackgroundResource(R.drawable.iv_border);
                    activity.updateSelectedCount(selectedPhotos.size());
                } else {
                    ActivityPhotoSelectBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    binding.selectAllContainer.setBackground(null);
                    activity.updateSelectedCount(0);
                }
                break;
            }
        }
    }

    public PhotoSelectClickListener(PhotoSelectActivity activity,  int type) {
        this.type = type;
        this.activity = activity;
    }
}
