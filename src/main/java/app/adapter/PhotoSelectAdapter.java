/*
 * Backs a photo picker whose list mixes real photos with ad placeholder items. setPhotos copies
 * the given photos into photos and, when AppOptions.flagReserved2 is set, inserts one shared
 * placeholder with photoId -100 after the first page and after each full page, recording its
 * indexes in adPositions. getItemViewType maps placeholders to -1 and photos to 0, and both holder
 * methods branch on that. Photo rows wire the tick icon to PhotoSelectListener, which flips
 * isSelected, and the row body to DispatchingClickListener; getSelectedCount and getSelectedPhotos
 * read isSelected back.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.AppOptions;
import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.R;
import app.base.DispatchingClickListener;
import photos.LocalPhoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PhotoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of photos placed before the first ad slot; fixed at 6.
     */
    public final int firstPageSize;
    public PhotoSelectionListener listener;
    /**
     * A single view shared by all ad slots; it can sit in only one parent at a time.
     */
    public View adFooterView;
    /**
     * 0 means no limit; any other value lets only one photo be selected, as enforced by
     * PhotoSelectListener.
     */
    public final int selectionLimit;
    /**
     * Number of photos between later ad slots; fixed at 60.
     */
    public final int pageSize;
    public List<LocalPhoto> photos;
    /**
     * Indexes in photos where a placeholder sits, filled by setPhotos in ascending order.
     */
    public final List<Integer> adPositions;

    public interface PhotoSelectionListener {
        void onPhotoSelected(LocalPhoto photo, int position);

        void onPhotoClick(LocalPhoto photo);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView selectedIcon;
        public final ConstraintLayout container;
        public final ImageView bestBadge;

        public PhotoViewHolder(View view) {
            super(view);
            View thumbnailView = view.findViewById(R.id.iv_picture_thumbnail);
            Intrinsics.checkNotNullExpressionValue(thumbnailView, "itemView.findViewById(R.id.iv_picture_thumbnail)");
            this.thumbnail = (ImageView) thumbnailView;
            View selectedView = view.findViewById(R.id.iv_picture_selected);
            Intrinsics.checkNotNullExpressionValue(selectedView, "itemView.findViewById(R.id.iv_picture_selected)");
            this.selectedIcon = (ImageView) selectedView;
            View containerView = view.findViewById(R.id.item_container);
            Intrinsics.checkNotNullExpressionValue(containerView, "itemView.findViewById(R.id.item_container)");
            this.container = (ConstraintLayout) containerView;
            View badgeView = view.findViewById(R.id.iv_photo_is_best);
            Intrinsics.checkNotNullExpressionValue(badgeView, "itemView.findViewById(R.id.iv_photo_is_best)");
            this.bestBadge = (ImageView) badgeView;
        }
    }

    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout adFrame;

        public AdViewHolder(View view) {
            super(view);
            adFrame = view.findViewById(R.id.ad_select_photo_frame);
        }
    }

    public PhotoSelectAdapter(int selectionLimit) {
        this.selectionLimit = selectionLimit;
        this.photos = new ArrayList();
        this.firstPageSize = 6;
        this.pageSize = 60;
        this.adPositions = new ArrayList();
    }

    public PhotoSelectAdapter() {
        this(0);
    }

    /**
     * Scans every item, placeholders included, on each call.
     */
    public final int getSelectedCount() {
        Iterator<LocalPhoto> iterator = this.photos.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            if (iterator.next().isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a new list in display order; adding to it or removing from it does not change the
     * adapter.
     */
    public final List<LocalPhoto> getSelectedPhotos() {
        ArrayList<LocalPhoto> list = new ArrayList<>();
        for (LocalPhoto photo : this.photos) {
            if (photo.isSelected) {
                list.add(photo);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A placeholder is recognised only by this id, which setPhotos assigns.
        boolean isAd = this.photos.get(position).photoId == -100L;
        if (isAd) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder.getItemViewType() == -1) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            View view = this.adFooterView;
            if (view != null) {
                Intrinsics.checkNotNull(view);
                // The shared ad view is attached only when it has no parent; if another slot still
                // holds it, this slot is left as it was.
                boolean detached = view.getParent() == null;
                if (detached) {
                    FrameLayout frameLayout = adViewHolder.adFrame;
                    frameLayout.removeAllViews();
                    frameLayout.addView(this.adFooterView);
                }
            }
        } else {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            Intrinsics.checkNotNullParameter(photoViewHolder, "holder");
            LocalPhoto photo = this.photos.get(position);
            // 8 is GONE and 0 is VISIBLE, so the badge shows only when nClarityOrder is 1.
            int visibility = 8;
            ImageView imageView = photoViewHolder.bestBadge;
            if (photo.nClarityOrder == 1) {
                visibility = 0;
            }
            imageView.setVisibility(visibility);
            // The uri is stored on the thumbnail before the runnable is posted, and the runnable
            // runs later from the view's message queue.
            photoViewHolder.thumbnail.setTag(photo.contentUri);
            photoViewHolder.thumbnail.post(new ActionRunnable(photoViewHolder));
            ImageView imageView2 = photoViewHolder.selectedIcon;
            boolean selected = photo.isSelected;
            imageView2.setImageResource(selected ? R.drawable.icon_selected : R.drawable.icon_select);
            // The bound position is captured here and handed to onPhotoSelected on a tap.
            photoViewHolder.selectedIcon.setOnClickListener(new PhotoSelectListener(this, photo, photoViewHolder, position));
            ConstraintLayout constraintLayout = photoViewHolder.container;
            constraintLayout.setOnClickListener(new DispatchingClickListener(this, photo));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_select_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "from(parent.context).inf…lect_item, parent, false)");
        // viewType -1 is the placeholder type from getItemViewType.
        if (viewType == -1) {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ad_unit_select_photo_list_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(adView, "from(parent.context).inf…list_item, parent, false)");
            return new AdViewHolder(adView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo_select_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…lect_item, parent, false)");
        return new PhotoViewHolder(view);
    }

    /**
     * Finds the item with indexOf, so equality decides the match, and an item not in photos is
     * ignored. The payload -1 is passed along, but only the two-argument onBindViewHolder is
     * overridden, so the row is fully rebound.
     */
    public final void notifyPhotoChanged(LocalPhoto p) {
        int i = this.photos.indexOf(p);
        if (i != -1) {
            notifyItemChanged(i, -1);
        }
    }

    public final void setPhotos(List<LocalPhoto> d) {
        Intrinsics.checkNotNullParameter(d, "d");
        this.photos.clear();
        this.adPositions.clear();
        AppOptions appOptions = AppOptions.INSTANCE;
        List<LocalPhoto> d2 = d;
        if (AppOptions.flagReserved2) {
            // Placeholder item rendered as an ad slot after the first page and after every full page
            LocalPhoto adHolder = new LocalPhoto(0L, null, null, null, 0.0, 0, false, 127);
            adHolder.photoId = -100L;
            // With fewer than firstPageSize photos there is no ad slot at all, and every photo is
            // appended unchanged below.
            if (d.size() >= this.firstPageSize) {
                this.photos.addAll(d2.subList(0, this.firstPageSize));
                this.photos.add(adHolder);
                this.adPositions.add(this.photos.size() - 1);
                // For example, with 200 photos: after the first 6 and an ad at index 6, 194
                // remain, so pageCount is 3 and remains is 14. Pages start at 6, 66 and 126, ads
                // land at 67, 128 and 189, and the last 14 follow, 204 items in all.
                if (d.size() - this.firstPageSize > this.pageSize) {
                    final int pageCount = (d.size() - this.firstPageSize) / this.pageSize;
                    final int remains = (d.size() - this.firstPageSize) % this.pageSize;
                    int i = 0;
                    if (pageCount > 0) {
                        do {
                            int start = i * this.pageSize + this.firstPageSize;
                            this.photos.addAll(d.subList(start, this.pageSize + start));
                            this.photos.add(adHolder);
                            this.adPositions.add(this.photos.size() - 1);
                            i++;
                        } while (i < pageCount);
                    }
                    // The photos left after the last full page; when remains is 0 this is empty
                    // and the list ends with an ad.
                    d2 = d2.subList(d.size() - remains, d.size());
                } else {
                    // Between 0 and 60 photos remain here, and they are appended with no trailing
                    // ad; with exactly 6 photos the ad is the last item.
                    d2 = d2.subList(this.firstPageSize, d.size());
                }
            }
        }
        this.photos.addAll(d2);
        notifyDataSetChanged();
    }
}
