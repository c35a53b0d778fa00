/*
 * Toggles a photo's selection when its tick icon is tapped, updates the icon at once, and reports
 * the photo and its bound position to the adapter's listener. With a nonzero selectionLimit it
 * refuses to select a second photo. It scans all items for one that is selected, and if the tapped
 * photo is not that one, it shows a toast and returns without a callback. Deselecting the selected
 * photo is still allowed.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.R;
import photos.LocalPhoto;

import java.util.Iterator;

public final class PhotoSelectListener implements View.OnClickListener {
    public final PhotoSelectAdapter owner;
    public final LocalPhoto photo;
    public final PhotoSelectAdapter.PhotoViewHolder target;
    public final int type;

    public PhotoSelectListener(PhotoSelectAdapter owner, LocalPhoto photo, PhotoSelectAdapter.PhotoViewHolder target, int type) {
        this.owner = owner;
        this.photo = photo;
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        boolean canToggle;
        PhotoSelectAdapter adapter = this.owner;
        LocalPhoto clickedPhoto = this.photo;
        PhotoSelectAdapter.PhotoViewHolder holder = this.target;
        // type carries the row position passed in at bind time.
        int position = this.type;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(clickedPhoto, "$photo");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        // With a selection limit set, only one photo may be selected at a time
        if (adapter.selectionLimit != 0) {
            // The scan includes the tapped photo itself, so canToggle is false whenever any photo,
            // this one included, is selected.
            Iterator<LocalPhoto> it = adapter.photos.iterator();
            while (true) {
                if (!it.hasNext()) {
                    canToggle = true;
                    break;
                }
                if (it.next().isSelected) {
                    canToggle = false;
                    break;
                }
            }
        } else {
            canToggle = true;
        }
        PhotoSelectAdapter.PhotoSelectionListener photoSelectionListener = null;
        // For example, with a limit set and A selected: tapping B shows the toast and stops, while
        // tapping A clears A and calls back, after which B can be selected.
        if (!canToggle) {
            if (!clickedPhoto.isSelected) {
                Context context = holder.container.getContext();
                Toast.makeText(context, R.string.tips_photo_select_one, Toast.LENGTH_SHORT).show();
                return;
            } else {
                boolean selected = !clickedPhoto.isSelected;
                clickedPhoto.isSelected = selected;
                holder.selectedIcon.setImageResource(selected ? R.drawable.icon_selected : R.drawable.icon_select);
                if (adapter.listener != null) {
                    photoSelectionListener = adapter.listener;
                } else {
                    // The adapter's listener must be set before any tap, or this throws after
                    // isSelected and the icon have already changed.
                    Intrinsics.throwUninitializedPropertyAccessException("click");
                    throw null;
                }
            }
        } else {
            boolean toggled = !clickedPhoto.isSelected;
            clickedPhoto.isSelected = toggled;
            holder.selectedIcon.setImageResource(toggled ? R.drawable.icon_selected : R.drawable.icon_select);
            if (adapter.listener != null) {
                photoSelectionListener = adapter.listener;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("click");
                throw null;
            }
        }
        photoSelectionListener.onPhotoSelected(clickedPhoto, position);
    }
}
