/*
 * Acts as either an activity-result callback or a LiveData observer for five screens, with kind
 * picking the owner's type and the branch. onActivityResult only acts for kind 0, calling proceed
 * or onPermissionDenied depending on the boolean result. In onChanged, a photo list for
 * PhotoSavedFragment starts a background saving job and resets its counters, and a photo for
 * SizePreviewFragment goes to the preview view. A watermark for FontsFragment rebuilds the font
 * list with a system entry first, and any other kind updates the WatermarkOptionsDialog adapter.
 */
package app.ui.listener;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import app.adapter.FontListAdapter;
import app.adapter.SavedPhotoAdapter;
import app.bitmap.FontUrlCache;
import kotlin.jvm.internal.Intrinsics;
import app.ui.listeners.PhotoSavedErrorHandler;
import app.ui.listeners.StartObserverContinuationKt;
import app.ui.option.WatermarkOptionsDialog;
import app.view.binding.FragmentSizePreviewBinding;
import app.view.binding.MainMotionBinding;

import cn.calmebex.photomarker.dt.SavedPhotoType;
import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.dt.WaterMark;
import cn.calmebex.photomarker.dt.net.FontUrl;
import cn.calmebex.photomarker.ui.MainActivity;
import cn.calmebex.photomarker.ui.fragment.PhotoSavedFragment;
import cn.calmebex.photomarker.ui.fragment.SizePreviewFragment;
import cn.calmebex.photomarker.ui.fragment.options.FontsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.CoroutineStart;

public final class FragmentCallback implements ActivityResultCallback, Observer {
    /**
     * Cast to the type that kind names inside each branch.
     */
    public final Object owner;
    /**
     * The value of kind selects the owner type: 0 MainActivity, 2
     * PhotoSavedFragment, 3 SizePreviewFragment, 4 FontsFragment, 5 WatermarkOptionsDialog.
     */
    public final int kind;

    public FragmentCallback(final FontsFragment owner) {
        this.kind = 4;
        this.owner = owner;
    }

    public FragmentCallback(final SizePreviewFragment owner) {
        this.kind = 3;
        this.owner = owner;
    }

    public FragmentCallback(final PhotoSavedFragment owner) {
        this.kind = 2;
        this.owner = owner;
    }

    public FragmentCallback(final MainActivity owner) {
        this.kind = 0;
        this.owner = owner;
    }

    public FragmentCallback(final WatermarkOptionsDialog owner) {
        this.kind = 5;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(final Object o) {
        switch (this.kind) {
            case 0: {
                final MainActivity mainActivity = (MainActivity) this.owner;
                // The null check on the Boolean throws before proceed or onPermissionDenied can
                // run.
                final Boolean b = (Boolean) o;
                final int requestCode = MainActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(b, "it");
                if (b) {
                    mainActivity.proceed();
                } else {
                    mainActivity.onPermissionDenied();
                }
                break;
            }
        }
    }

    @Override
    public void onChanged(final Object o) {
        // Used only by kind 4, where 1 means the watermark's font name is empty.
        int n = 1;
        switch (this.kind) {
            // Kinds 0 and 5 both reach this branch as WatermarkOptionsDialog. Only kind 5 may
            // observe changes.
            default: {
                final WatermarkOptionsDialog watermarkOptionsDialog = (WatermarkOptionsDialog) this.owner;
                final WMPhoto wmPhoto = (WMPhoto) o;
                Intrinsics.checkNotNullParameter(watermarkOptionsDialog, "this$0");
                // A null photo leaves the adapter unchanged.
                if (wmPhoto != null) {
                    watermarkOptionsDialog.getOptionsAdapter().photo = wmPhoto;
                    watermarkOptionsDialog.getOptionsAdapter().notifyDataSetChanged();
                    break;
                }
                break;
            }
            case 2: {
                final PhotoSavedFragment photoSavedFragment = (PhotoSavedFragment) this.owner;
                final List list = (List) o;
                Intrinsics.checkNotNullParameter(photoSavedFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it1");
                // Saving starts only for a non-empty list longer than the adapter's item count:
                // with 3 items shown, a 3-photo list is ignored and a 4-photo list proceeds.
                if (list.isEmpty() || photoSavedFragment.getAdapter().getItemCount() >= list.size()) {
                    break;
                }
                final SavedPhotoAdapter adapter = photoSavedFragment.getAdapter();
                // Appends a status row at the end and notifies only that position.
                if (adapter.items.add(new SavedPhotoType("status", false))) {
                    adapter.notifyItemInserted(adapter.items.size() - 1);
                }
                // Progress state is reset before the job starts, so the counters begin at zero for
                // this run.
                photoSavedFragment.saveStatus = false;
                photoSavedFragment.savedCount = 0;
                photoSavedFragment.savedTotal = 0;
                final MainMotionBinding binding = photoSavedFragment.getBinding();
                Intrinsics.checkNotNull(binding);
                ((ImageView) binding.imageView).setVisibility(View.GONE);
                final MainMotionBinding binding2 = photoSavedFragment.getBinding();
                Intrinsics.checkNotNull(binding2);
                ((Button) binding2.button).setVisibility(View.VISIBLE);
                // Only photos whose getEnabled is false are saved: 5 photos with 2 enabled gives
                // totalPhotos 3.
                final ArrayList<WMPhoto> list2 = new ArrayList<WMPhoto>();
                for (final WMPhoto next : (List<WMPhoto>) list) {
                    if (!next.getEnabled()) {
                        list2.add(next);
                    }
                }
                photoSavedFragment.totalPhotos = list2.size();
                // Runs on the IO dispatcher in the fragment's lifecycle scope, so the job is
                // cancelled when that lifecycle is destroyed; the job is kept in savingJob.
                final Job job = photoSavedFragment.savingJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(photoSavedFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> StartObserverContinuationKt.startObserverContinuation(photoSavedFragment, list2, continuation));
                final PhotoSavedErrorHandler handler = new PhotoSavedErrorHandler(photoSavedFragment);
                // The handler runs once the job completes, or at once if it has already completed.
                job.invokeOnCompletion(false, true, handler);
                break;
            }
            case 3: {
                final SizePreviewFragment sizePreviewFragment = (SizePreviewFragment) this.owner;
                final FragmentSizePreviewBinding binding = sizePreviewFragment.binding;
                // The value is passed to the preview without a null check.
                binding.tivPreview.setPhoto((WMPhoto) o);
                break;
            }
            case 4: {
                final FontsFragment fontsFragment = (FontsFragment) this.owner;
                final WaterMark waterMark = (WaterMark) o;
                Intrinsics.checkNotNullParameter(fontsFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(waterMark, "it");
                fontsFragment.wm = waterMark;
                final ArrayList list3 = new ArrayList<FontUrl>();
                // The system entry is placed at index 0, ahead of the cached font URLs.
                final FontUrl fontUrl = new FontUrl("system", 0, "", 0);
                list3.add(fontUrl);
                list3.addAll((ArrayList<FontUrl>) (ArrayList) FontUrlCache.fontUrls);
                WaterMark waterMark2;
                if ((waterMark2 = fontsFragment.wm) == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("wm");
                    throw null;
                }
                final String fontName = waterMark2.getFontName();
                final String s = "system";
                // An empty font name selects system, so "" gives "system" and "Serif" stays
                // "Serif".
                if (fontName.length() != 0) {
                    n = 0;
                }
                String fontName2 = s;
                if (n == 0) {
                    fontName2 = fontName;
                }
                final FontListAdapter adapter = fontsFragment.getAdapter();
                Objects.requireNonNull(adapter);
                // The list and the selection are both replaced before one full refresh redraws
                // every row.
                adapter.fonts = (List<FontUrl>)list3;
                adapter.selectedFont = fontName2;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
