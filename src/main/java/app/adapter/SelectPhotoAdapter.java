/*
 * Shows local photos as thumbnails from layout_photo_select_item and reports a tap on a thumbnail
 * to SelectPhotoListener, passing that LocalPhoto. The view holder hides the selection and
 * best-photo icons once, when it is created, so rows here only show the picture.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.R;

import java.util.ArrayList;
import java.util.List;

import photos.LocalPhoto;

public final class SelectPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Public, and filled or replaced by callers, who must notify the adapter afterwards.
	 */
	public List<LocalPhoto> items = new ArrayList<>();

	public SelectPhotoListener listener;

	public interface SelectPhotoListener {
		void onPhotoClicked(LocalPhoto photo);
	}

	public static final class SelectPhotoViewHolder extends RecyclerView.ViewHolder {
		public final ImageView thumbnail;

		public SelectPhotoViewHolder(View itemView) {
			super(itemView);

			thumbnail = itemView.findViewById(R.id.iv_picture_thumbnail);
			ImageView selectedIcon = itemView.findViewById(R.id.iv_picture_selected);
			ConstraintLayout itemContainer = itemView.findViewById(R.id.item_container);
			ImageView bestIcon = itemView.findViewById(R.id.iv_photo_is_best);

			selectedIcon.setVisibility(View.GONE);
			bestIcon.setVisibility(View.GONE);


		}
	}

	@Override
	public SelectPhotoAdapter.SelectPhotoViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_photo_select_item, parent, false);

		return new SelectPhotoViewHolder(layout);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SelectPhotoViewHolder h = (SelectPhotoViewHolder) holder;
		LocalPhoto photo = items.get(position);

		// The content uri is stored as the tag and read back inside the posted task, so the load
		// uses the tag as it is when the task runs, not the value captured here.
		h.thumbnail.setTag(photo.contentUri);
		// Loading is posted so it runs after the view is laid out.
		// (inline until the shared DeferredAction and AdapterClickListener are built)
		h.thumbnail.post(() -> coil.Coil.imageLoader(h.thumbnail.getContext()).enqueue(
				new coil.request.ImageRequest.Builder(h.thumbnail.getContext())
						.data(h.thumbnail.getTag())
						.target(h.thumbnail)
						.placeholder(R.drawable.ic_image_placeholder)
						.build()));

		// listener must be set before a tap; the lambda captures the photo from this bind.
		h.thumbnail.setOnClickListener(v -> listener.onPhotoClicked(photo));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
