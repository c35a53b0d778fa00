package app.ui.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.y_2;

import app.ui.option.PreviewSizeDialog;
import app.view.binding.ActivityPhotoSelectBinding;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import photos.LocalPhoto;

import app.module.fy;

import y9.w0_2;

/**
 * type picks the action: 0 sort by clarity, 1 and 2 back, 3 toggle the paged photo, 4 cancel sort,
 * any other shows the preview size dialog.
 */
public final class PhotoSelectActionListener implements View.OnClickListener {
    public final int type;
    public final PhotoSelectActivity activity;

    @Override
    public final void onClick(View view) {
        switch(type){
            case 0: {
                PhotoSelectActivity activity = this.activity;
                int i = PhotoSelectActivity.CLASS_INIT;

                fy.i(activity, "this$0");
                List photosMarked = activity.getPhotoAdapter().getSelectedPhotos();
                // With nothing selected only a hint is shown, and no sort job starts.
                if (photosMarked.isEmpty()) {
                    ActivityPhotoSelectBinding binding = activity.binding;
                    if (binding == null) {
                        fy.q("binding");
                        throw null;
                    }

                    Snackbar snackbar = Snackbar.j(binding.ivSelectedPhotoSort, R.string.open_cv_photo_clarity_select_tips, 0);
                    snackbar.m("Action", null);
                    snackbar.n();
                } else {
                    ActivityPhotoSelectBinding binding = activity.binding;
                    if (binding == null) {
                        fy.q("binding");
                        throw null;
                    }

                    // Progress is shown and the search, sort and select-all controls are hidden,
                    // so no second sort starts while one runs.
                    binding.progressBar.setVisibility(View.VISIBLE);

                    binding = activity.binding;
                    if (binding == null) {
                        fy.q("binding");
                        throw null;
                    }

                    binding.progressContainer.setVisibility(View.VISIBLE);
                    TextView progressTips = activity.tvProgressTips;
                    if (progressTips == null) {
                        fy.q("tvProgressTips");
                        throw null;
                    }

                    progressTips.setVisibility(View.VISIBLE);
                    ImageView iconView = activity.ivSearch;
                    if (iconView == null) {
                        fy.q("ivSearch");
                        throw null;
                    }

                    iconView.setVisibility(View.INVISIBLE);
                    binding = activity.binding;
                    if (binding == null) {
                        fy.q("binding");
                        throw null;
                    }

                    binding.ivSelectedPhotoSort.setVisibility(View.GONE);

                    iconView = activity.ivSelectAllPhoto;
                    if (iconView == null) {
                        fy.q("ivSelectAllPhoto");
                        throw null;
                    }

                    iconView.setVisibility(View.INVISIBLE);
                    w0_2 sortJob = q.d_2.i(a0.b_2.j(activity), null, 0, new ClaritySortTask(photosMarked, activity, null), 3, null);
                    // The job is stored so that type 4 can cancel it.
                    activity.sortJob = sortJob;
                }
                break;
            }

            case 1: {
                PhotoSelectActivity activity = this.activity;
                int i = PhotoSelectActivity.CLASS_INIT;
                fy.i(activity, "this$0");
                activity.goBack();
                break;
            }

            case 2: {
                PhotoSelectActivity activity = this.activity;
                int i = PhotoSelectActivity.CLASS_INIT;
                fy.i(activity, "this$0");
                activity.goBack();
                break;
            }

            case 3: {
                PhotoSelectActivity activity = this.activity;
                int i = PhotoSelectActivity.CLASS_INIT;
                fy.i(activity, "this$0");
                ActivityPhotoSelectBinding binding = activity.binding;
                if (binding == null) {
                    fy.q("binding");
                    throw null;
                }

                int currentItem = binding.viewPager.getCurrentItem();
                // getPhoto may return null for the current index; the tap is then ignored.
                LocalPhoto localPhoto = activity.getPagerAdapter().getPhoto(currentItem);
                if (localPhoto != null) {
                    ImageView selectView;
                    int iconRes;
                    boolean selected = !localPhoto.isSelected;
                    localPhoto.isSelected = selected;
                    if (selected) {
                        binding = activity.binding;
                        if (binding == null) {
                            fy.q("binding");
                            throw null;
                        }

                        selectView = binding.ivSelect;
                        iconRes = R.drawable.icon_selected;
                    } else {
                        binding = activity.binding;
                        if (binding == null) {
                            fy.q("binding");
                            throw null;
                        }

                        selectView = binding.ivSelect;
                        iconRes = R.drawable.icon_select;
                    }

                    selectView.setImageResource(iconRes);
                    // Tells the grid adapter so the grid matches the pager's toggle.
                    activity.getPhotoAdapter().notifyPhotoChanged(localPhoto);
                }
                break;
            }

            case 4: {
                PhotoSelectActivity activity = this.activity;
                int i = PhotoSelectActivity.CLASS_INIT;

                fy.i(activity, "this$0");
                w0_2 jobInProgress = activity.sortJob;
                // Cancels only a job that exists and whose B() is false; otherwise the tap does
                // nothing and no snackbar shows.
                if (jobInProgress != null && !jobInProgress.B()) {
                    jobInProgress = activity.sortJob;
                    fy.f(jobInProgress);
                    jobInProgress.E(null);
                    // Views are reset after the cancel, so the hidden controls come back.
                    activity.resetSortViews();
                    ActivityPhotoSelectBinding binding = activity.binding;
                    if (binding == null) {
                        fy.q("binding");
                        throw null;
                    }

                    View sortView = binding.ivSelectedPhotoSort;
                    fy.g(sortView, "binding.ivSelectedPhotoSort");
                    String tip = sortView.getContext().getString(R.string.action_sort_cancel_tip);
                    fy.g(tip, "context.getString(msgId)");
                    Snackbar.k(sortView, tip, -1).n();
                }
                break;
            }

            default: {
                PhotoSelectActivity activity = this.activity;
                int i = PhotoSelectActivity.CLASS_INIT;
                fy.i(activity, "this$0");
                y_2 supportFragmentManager = activity.getSupportFragmentManager();
                fy.g(supportFragmentManager, "supportFragmentManager");
                // Passes 1 as the second argument to PreviewSizeDialog.show, with the activity.
                PreviewSizeDialog.show(supportFragmentManager, 1, activity);
                break;
            }
        }
    }

    public PhotoSelectActionListener(PhotoSelectActivity activity,   int type) {
        this.type = type;
        this.activity = activity;
    }
}
