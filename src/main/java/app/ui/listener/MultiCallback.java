/*
 * Routes activity-result and LiveData callbacks to one of several screens, and the constructor
 * used decides which: its type code picks the switch branch and fixes the class that target is
 * cast to. Activity results carry a permission outcome, either a map of permission name to granted
 * flag for MainActivity or a single Boolean for the other screens. The branches act on a grant and
 * otherwise fall back on a denial callback, a dismissal or an explanatory Material dialog.
 * Observed values are either a PhotoAction that drives the saved-photos list or a WaterMark whose
 * scale, rotation and alpha seed three seek bars.
 */
package app.ui.listener;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapUtilKt;
import app.history.viewmodel.MainViewModel;
import app.ui.listeners.AppSettingCancelListener;
import app.ui.listeners.AppSettingDismissListener;
import app.ui.option.AlphaSeekListener;
import app.ui.option.InvisibleWMCancelListener;
import app.ui.option.InvisibleWMDismissListener;
import app.ui.option.OpacitySeekListener;
import app.ui.option.SizeSeekListener;
import app.ui.option.WatermarkOptionsDialog;
import app.view.binding.MainMotionBinding;
import app.view.binding.PhotoSettingsBinding;
import app.view.binding.SeekBarsBinding;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.ImageWaterMark;
import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.dt.WaterMark;
import cn.calmebex.photomarker.ui.MainActivity;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;
import cn.calmebex.photomarker.ui.fragment.options.ExifFragment;
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class MultiCallback implements androidx.activity.result.ActivityResultCallback, Observer {
    /**
     * Codes set by the constructors: 0 MainActivity, 2 AppSettingFragment, 4 PhotoSavedFragment, 5
     * ExifFragment, 6 ImageWaterMarkEditFragment, 7 WatermarkOptionsDialog; onActivityResult
     * branches on 0, 2 and 5, onChanged on 4, and other codes land in each method's default
     * branch.
     */
    public final int type;
    public final Object target;


    @Override
    public void onActivityResult(Object object) {
        switch(type){
            case 0: {
                MainActivity activity = (MainActivity) target;
                Map it = (Map) object;

                Intrinsics.checkNotNullParameter(activity, "this$0");

                Intrinsics.checkNotNullExpressionValue(it, "it");

                // Keeps only entries whose value is true, in their original order because of
                // LinkedHashMap; a null value fails the not-null check just above instead of
                // counting as denied.
                Map permissionMap = new LinkedHashMap<>();
                for (Map.Entry entry : (Set<Map.Entry>) it.entrySet()) {
                    Boolean resultItem = (Boolean) entry.getValue();
                    Intrinsics.checkNotNullExpressionValue(resultItem, "it");

                    if (resultItem) {
                        permissionMap.put(entry.getKey(), entry.getValue());
                    }
                }

                // Collects the granted permission names, skipping a null key, so their count can
                // be compared with how many were requested.
                List<String> permissions = new ArrayList<>();
                for (Map.Entry entry : (Set<Map.Entry>) permissionMap.entrySet()) {
                    String entryKey = (String) entry.getKey();
                    if (entryKey != null) {
                        permissions.add(entryKey);
                    }
                }

                boolean _result;
                // Every requested permission must be granted: with three requested and two
                // granted, 2 != 3 and onPermissionsDenied runs. An empty result map gives 0 == 0
                // and is treated as granted.
                if (permissions.size() == it.size()) {
                    _result = true;
                } else {
                    _result = false;
                }

                if (_result) {
                    activity.onPermissionsGranted();
                } else {
                    activity.onPermissionsDenied();
                }
                break;
            }
            case 2: {
                AppSettingFragment fragment = (AppSettingFragment) target;
                Boolean it = (Boolean) object;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // On a grant the show-address flag is set and persisted before the confirmation
                // toast.
                if (it) {
                    WMPhoto photo = fragment.wmPhoto;
                    photo.setShowAddress(true);
                    photo.savePreferences();
                    Toast.makeText(fragment.requireContext(), R.string.setting_is_ok, Toast.LENGTH_SHORT).show();
                } else {
                    // If the system would still show a rationale, the explanation dialog has only
                    // OK; otherwise it adds Cancel and an OK that opens the app settings through
                    // DialogClickHandler's AppSettingFragment branch.
                    if (fragment.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                        com.google.android.material.dialog.MaterialAlertDialogBuilder mBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.requireContext(), R.style.MaterialAlertDialog);
                        mBuilder.setTitle(R.string.grant_permission_title);
                        mBuilder.setMessage(R.string.permission_media_read_media_tips);
                        mBuilder.setPositiveButton(R.string.tips_ok, AppSettingDismissListener.INSTANCE);
                        mBuilder.setCancelable(true);
                        mBuilder.show();

                    } else {
                        com.google.android.material.dialog.MaterialAlertDialogBuilder mBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(fragment.requireContext(), R.style.MaterialAlertDialog);
                        mBuilder.setTitle(R.string.grant_permission_title);
                        mBuilder.setMessage(R.string.permission_media_read_media_tips);
                        mBuilder.setNegativeButton(R.string.tips_cancel, AppSettingCancelListener.INSTANCE);
                        DialogClickHandler handler = new DialogClickHandler(fragment);
                        mBuilder.setPositiveButton(R.string.tips_ok, handler);
                        mBuilder.setCancelable(true);
                        mBuilder.show();
                    }
                }
                break;
            }
            case 5: {
                ExifFragment fragment = (ExifFragment) target;
                Boolean it = (Boolean) object;
                int defaultIndex = ExifFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                Intrinsics.checkNotNullExpressionValue(it, "it");
                // Exif is loaded only after a grant, and the fragment stays open and refreshes
                // only when loading produced an ExifInterface.
                if (it) {
                    WMPhoto photo = fragment.getPhoto();
                    Context context = fragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                    BitmapUtilKt.loadExif(photo, context);
                    if (fragment.getPhoto().getExifInterface() != null) {
                        fragment.refreshItem();
                        // Returning skips the dismiss below, which is reached on denial or when no
                        // Exif could be read.
                        return;
                    }
                }
                fragment.dismiss();
                break;
            }
            default: {
                // Reached by type 7 for a WatermarkOptionsDialog target; on a grant the selected
                // photo must already exist, since checkNotNull throws otherwise.
                WatermarkOptionsDialog dialog = (WatermarkOptionsDialog) target;
                Boolean it = (Boolean) object;
                Intrinsics.checkNotNullParameter(dialog, "this$0");


                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (it) {
                    MainViewModel viewModel = dialog.getViewModel();
                    WMPhoto photo = viewModel.getSelectedPhoto().getValue();
                    Intrinsics.checkNotNull(photo);
                    photo.setShowAddress(true);
                    viewModel.resetSaveStatus();
                    dialog.dismiss();
                } else {
                    PhotoSettingsBinding binding = dialog.binding;
                    Intrinsics.checkNotNull(binding);
                    // On denial the checkbox is unchecked again, so it no longer shows the address
                    // option as on.
                    binding.checkBox1.setChecked(false);
                    com.google.android.material.dialog.MaterialAlertDialogBuilder mBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(dialog.requireContext(), R.style.MaterialAlertDialog);
                    mBuilder.setTitle(R.string.grant_permission_title);
                    mBuilder.setMessage(R.string.permission_media_location_tips);
                    // While the rationale can still be shown, the dialog offers only OK.
                    if (!dialog.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                        mBuilder.setNegativeButton(R.string.tips_cancel, InvisibleWMDismissListener.INSTANCE);
                    }
                    mBuilder.setPositiveButton(R.string.tips_ok, InvisibleWMCancelListener.INSTANCE);
                    mBuilder.setCancelable(true);
                    mBuilder.show();
                }
                break;
            }
        }
    }

    /**
     * Receives observed values for type 4; any other type falls to the default branch
     * and casts target to ImageWaterMarkEditFragment.
     */
    @Override
    public void onChanged(Object object) {
        switch(type){
            case 4: {
                PhotoSavedFragment fragment = (PhotoSavedFragment) target;
                MainViewModel.PhotoAction it = (MainViewModel.PhotoAction) object;

                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Crop marks a finished save step: the list is scrolled to its last item and the
                // title becomes the saved word, a colon and the item count, e.g. four items give
                // the word followed by ":4".
                if (Intrinsics.areEqual(it, MainViewModel.PhotoAction.Crop.INSTANCE)) {
                    final String msg = fragment.getString(R.string.word_saved);
                    Intrinsics.checkNotNullExpressionValue(msg, "getString(R.string.word_saved)");
                    // Saving counts as finished once saveStatus is already set or the counters
                    // reach the total: totalPhotos 5, savedTotal 3 and savedCount 2 give 5 == 5,
                    // so the image is shown, the button hidden and saveStatus set to true, which
                    // keeps later Crop events in this state.
                    if (fragment.saveStatus || fragment.totalPhotos == fragment.savedTotal + fragment.savedCount) {
                        MainMotionBinding binding = fragment.getBinding();
                        Intrinsics.checkNotNull(binding);
                        ((ImageView) binding.imageView).setVisibility(View.VISIBLE);

                        binding = fragment.getBinding();
                        Intrinsics.checkNotNull(binding);
                        ((Button) binding.button).setVisibility(View.GONE);
                        fragment.saveStatus = true;
                        fragment.getAdapter().removeStatus();
                    }
                    MainMotionBinding binding = fragment.getBinding();
                    Intrinsics.checkNotNull(binding);
                    ((RecyclerView) binding.recyclerView).scrollToPosition(fragment.getAdapter().getItemCount() - 1);
                    binding = fragment.getBinding();
                    Intrinsics.checkNotNull(binding);
                    TextView titleView = binding.titleText;
                    int itemCount = fragment.getAdapter().getItemCount();
                    titleView.setText(msg + ":" + itemCount);
                    fragment.getAdapter().notifyDataSetChanged();
                } else if (Intrinsics.areEqual(it, MainViewModel.PhotoAction.Pick.INSTANCE)) {
                    Toast.makeText(fragment.requireContext(), R.string.add_wm_operate_fail_tips1, Toast.LENGTH_SHORT).show();
                } else {
                    fragment.cancelSaving();
                }
                break;
            }
            default: {
                ImageWaterMarkEditFragment fragment = (ImageWaterMarkEditFragment) target;
                WaterMark watermark = (WaterMark) object;
                int defaultIndex = ImageWaterMarkEditFragment.defaultIndex;
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // Values that are not an ImageWaterMark leave the fragment and its bars untouched.
                if (watermark instanceof ImageWaterMark) {
                    // Stored on the fragment first because every read below goes through
                    // fragment.watermark.
                    fragment.watermark = (ImageWaterMark) watermark;
                    SeekBarsBinding binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    TextView scaleLabel = binding.label3;
                    WaterMark current = fragment.watermark;
                    Intrinsics.checkNotNull(current);
                    // Scale is shown as a whole percentage truncated toward zero, so 0.357 becomes
                    // 35%; with the bar's max of 80, a scale of 0.8 fills it and larger scales
                    // leave it at its end.
                    double percent = 100;
                    scaleLabel.setText((int) (current.getScale() * percent) + "%");
                    binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    SeekBar scaleBar = binding.seekBar3;
                    scaleBar.setMax(80);
                    current = fragment.watermark;
                    Intrinsics.checkNotNull(current);
                    scaleBar.setProgress((int) (current.getScale() * percent));
                    // Attached after setProgress, so the initial value is not reported through
                    // this new listener; the same order is used for the other two bars.
                    scaleBar.setOnSeekBarChangeListener(new OpacitySeekListener(fragment));
                    binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    TextView rotationLabel = binding.label2;
                    current = fragment.watermark;
                    Intrinsics.checkNotNull(current);
                    // Rotation is shown and set in whole degrees, truncated, on a bar running from
                    // 0 to 360.
                    rotationLabel.setText(String.valueOf((int) current.getDegree()));
                    binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    SeekBar rotationBar = binding.seekBar2;
                    rotationBar.setMax(360);
                    current = fragment.watermark;
                    Intrinsics.checkNotNull(current);
                    rotationBar.setProgress((int) current.getDegree());
                    rotationBar.setOnSeekBarChangeListener(new SizeSeekListener(fragment));
                    current = fragment.watermark;
                    Intrinsics.checkNotNull(current);
                    // Alpha is stored on a 0–255 scale; the float cast avoids integer division, so
                    // 128 gives 128 / 255 * 100 = 50.19, shown as 50%, while the bar itself takes
                    // the raw 0–255 value.
                    int alphaPercent = (int) ((float) current.getAlpha() / 255 * 100);
                    binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.label1.setText(alphaPercent + "%");
                    binding = fragment.binding;
                    Intrinsics.checkNotNull(binding);
                    SeekBar alphaBar = binding.seekBar1;
                    alphaBar.setMax(255);
                    current = fragment.watermark;
                    Intrinsics.checkNotNull(current);
                    alphaBar.setProgress(current.getAlpha());
                    alphaBar.setOnSeekBarChangeListener(new AlphaSeekListener(fragment));
                }
                break;
            }
        }
    }

    /**
     * Each constructor pairs its target class with the type code its branch expects, so the casts
     * in the callbacks match.
     */
    public MultiCallback(MainActivity target) {
        this.type = 0;
        this.target = target;
    }

    public MultiCallback(AppSettingFragment target) {
        this.type = 2;
        this.target = target;
    }

    public MultiCallback(PhotoSavedFragment target) {
        this.type = 4;
        this.target = target;
    }

    public MultiCallback(ExifFragment target) {
        this.type = 5;
        this.target = target;
    }

    public MultiCallback(ImageWaterMarkEditFragment target) {
        this.type = 6;
        this.target = target;
    }

    public MultiCallback(WatermarkOptionsDialog target) {
        this.type = 7;
        this.target = target;
    }
}
