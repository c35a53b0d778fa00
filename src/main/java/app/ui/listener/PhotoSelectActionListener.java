/*
 * Click handler for the photo selection screen whose action is chosen by the type passed along
 * with the activity: starting a clarity sort of the selected photos, going back, toggling
 * selection of the photo open in the pager, cancelling a running sort, or showing the preview size
 * dialog. The sort and cancel paths share the activity's sortJob: starting stores the launched
 * coroutine there, and cancelling acts only while that job exists and has not completed. Each read
 * of an unset lateinit view on the activity throws UninitializedPropertyAccessException, so these
 * clicks need the views bound first.
 */
package app.ui.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.ui.option.PreviewSizeDialog;
import app.view.binding.ActivityPhotoSelectBinding;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import photos.LocalPhoto;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

public final class PhotoSelectActionListener implements View.OnClickListener {
    /**
     * 0 starts the sort, 1 and 2 go back, 3 toggles the current pager photo, 4 cancels the sort,
     * and any other value opens the preview size dialog.
     */
    public final int type;
    public final PhotoSelectActivity activity;

    @Override
    public final void onClick(View view) {
        switch(type){
            case 0: {
                PhotoSelectActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                List photosMarked = activity.getPhotoAdapter().getSelectedPhotos();
                // With nothing selected there is nothing to sort, so only a tip Snackbar is shown;
                // duration 0 is Snackbar.LENGTH_LONG.
                if (photosMarked.isEmpty()) {
                    ActivityPhotoSelectBinding binding = activity.binding;
                    // binding is lateinit: reading it unset throws
                    // UninitializedPropertyAccessException, and the throw null after that call is
                    // never reached.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    Snackbar snackbar = Snackbar.make(binding.ivSelectedPhotoSort, R.string.open_cv_photo_clarity_select_tips, 0);
                    snackbar.setAction("Action", null);
                    snackbar.show();
                } else {
                    ActivityPhotoSelectBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    // The loading views are shown and the search, sort and select-all icons hidden
                    // before the task starts.
                    binding.progressBar.setVisibility(View.VISIBLE);

                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    binding.progressContainer.setVisibility(View.VISIBLE);
                    TextView progressTips = activity.tvProgressTips;
                    if (progressTips == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvProgressTips");
                        throw null;
                    }

                    progressTips.setVisibility(View.VISIBLE);
                    ImageView iconView = activity.ivSearch;
                    if (iconView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivSearch");
                        throw null;
                    }

                    iconView.setVisibility(View.INVISIBLE);
                    binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    binding.ivSelectedPhotoSort.setVisibility(View.GONE);

                    iconView = activity.ivSelectAllPhoto;
                    if (iconView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivSelectAllPhoto");
                        throw null;
                    }

                    iconView.setVisibility(View.INVISIBLE);
                    // Launched in the activity's lifecycle scope, so the task is cancelled when
                    // the activity is destroyed; the Job is kept in sortJob for the cancel action.
                    Job sortJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ClaritySortTask(photosMarked, activity, null));
                    activity.sortJob = sortJob;
                }
                break;
            }

            case 1: {
                PhotoSelectActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.goBack();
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
                ActivityPhotoSelectBinding binding = activity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // Only the photo at the pager's current position is toggled; a null from getPhoto
                // leaves everything unchanged.
                int currentItem = binding.viewPager.getCurrentItem();
                LocalPhoto localPhoto = activity.getPagerAdapter().getPhoto(currentItem);
                if (localPhoto != null) {
                    ImageView selectView;
                    int iconRes;
                    // isSelected is flipped first so the icon and the grid adapter both follow the
                    // new state: true shows icon_selected, false icon_select.
                    boolean selected = !localPhoto.isSelected;
                    localPhoto.isSelected = selected;
                    if (selected) {
                        binding = activity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        selectView = binding.ivSelect;
                        iconRes = R.drawable.icon_selected;
                    } else {
                        binding = activity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }

                        selectView = binding.ivSelect;
                        iconRes = R.drawable.icon_select;
                    }

                    selectView.setImageResource(iconRes);
                    // The grid adapter is notified of this photo so its selection mark matches the
                    // pager.
                    activity.getPhotoAdapter().notifyPhotoChanged(localPhoto);
                }
                break;
            }

            case 4: {
                PhotoSelectActivity activity = this.activity;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                Job jobInProgress = activity.sortJob;
                // A null or completed job means no sort is running, so the click does nothing.
                if (jobInProgress != null && !jobInProgress.isCompleted()) {
                    jobInProgress = activity.sortJob;
                    Intrinsics.checkNotNull(jobInProgress);
                    // Coroutine cancellation is cooperative, so the views are reset right away
                    // instead of waiting for the task to stop; the tip Snackbar uses -1,
                    // Snackbar.LENGTH_SHORT.
                    jobInProgress.cancel(null);
                    activity.resetSortViews();
                    ActivityPhotoSelectBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }

                    View sortView = binding.ivSelectedPhotoSort;
                    Intrinsics.checkNotNullExpressionValue(sortView, "binding.ivSelectedPhotoSort");
                    String tip = sortView.getContext().getString(R.string.action_sort_cancel_tip);
                    Intrinsics.checkNotNullExpressionValue(tip, "context.getString(msgId)");
                    Snackbar.make(sortView, tip, -1).show();
                }
                break;
            }

            default: {
                PhotoSelectActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                PreviewSizeDialog.show(supportFragmentManager, 1, activity);
                break;
            }
        }
    }

    /**
     * Stores the action code unchecked, so every value above 4 reaches the preview-size branch.
     */
    public PhotoSelectActionListener(PhotoSelectActivity activity,   int type) {
        this.type = type;
        this.activity = activity;
    }
}
