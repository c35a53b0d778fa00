/*
 * Shows the chosen WMPhoto list as rotated thumbnails, each with a delete icon, and an indicator
 * on the row at selectedPosition. Each bind loads the thumbnail with Coil, rotates it by the
 * photo's count and attaches two SelectedPhotoClickListener objects. Those report taps and delete
 * taps to clickListener. setSelectedPosition moves the indicator, and a null photos list shows no
 * rows.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WMPhoto;

import java.util.Collection;
import java.util.List;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

public final class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.SelectedPhotoViewHolder> {

	/**
	 * May be null; getItemCount then returns 0 and binding does nothing.
	 */
	public List<WMPhoto> photos;

	public SelectedPhotoListener clickListener;

	/**
	 * Index of the row whose indicator is visible; it starts at the first row.
	 */
	public int selectedPosition = 0;

	public interface SelectedPhotoListener {

		void onPhotoSelected(WMPhoto photo, int position);

		void onDeleteClicked(WMPhoto photo, int position);
	}

	public static final class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {
		public final ImageView thumbnail;
		public final ImageView selectedIndicator;
		public final ImageView deleteIcon;

		public SelectedPhotoViewHolder(View v) {
			super(v);

			thumbnail = v.findViewById(R.id.iv_photo_thumbnail);
			selectedIndicator = v.findViewById(R.id.iv_item_selected);
			deleteIcon = v.findViewById(R.id.iv_selected_delete);
		}
	}

	@Override
	public SelectedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_photo_selected_item, parent, false);

		return new SelectedPhotoViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(SelectedPhotoViewHolder holder, int position) {

		SelectedPhotoViewHolder h = (SelectedPhotoViewHolder) holder;
		if (this.photos != null) {
			WMPhoto wmPhoto = (WMPhoto) this.photos.get(position);

			// Reset because holders are recycled; a photo with a count of 0 or less keeps no
			// rotation.
			h.thumbnail.setRotation(0.0f);

			ImageView thumbnail = h.thumbnail;
			Uri uri = this.photos.get(position).getUri();
			ImageLoader imageLoader = Coil.imageLoader(thumbnail.getContext());
			Context context = thumbnail.getContext();
			ImageRequest.Builder builder = new ImageRequest.Builder(context);
			builder.data(uri);
			builder.target(thumbnail);
			imageLoader.enqueue(builder.build());

			// Rotation is stored in quarter turns.
			int count = wmPhoto.getCount();
			if (count > 0) {
				// For count 5, 5 % 4 is 1, so the thumbnail turns 90 degrees; count 4 gives 0
				// degrees.
				int count2 = count % 4;
				h.thumbnail.setRotation(count2 * 90);
			}

			if (position == this.selectedPosition) {
				h.selectedIndicator.setVisibility(View.VISIBLE);
			} else {
				h.selectedIndicator.setVisibility(View.GONE);
			}

			h.thumbnail.setOnClickListener(
					new SelectedPhotoClickListener(this, wmPhoto, position, 0));
			h.deleteIcon.setOnClickListener(
					new SelectedPhotoClickListener(this, wmPhoto, position, 1));
		}
	}

	public final void setSelectedPosition(int position) {
		Collection<WMPhoto> collection = this.photos;
		// Null, empty, negative or out-of-range positions are ignored, leaving the selection
		// unchanged.
		if ((collection == null || collection.isEmpty()) || position < 0) {
			return;
		}

		if (position >= this.photos.size()) {
			return;
		}

		// The whole list is refreshed only when the position changes, which moves the indicator
		// from the old row to the new one.
		if (position != this.selectedPosition) {
			this.selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		if (this.photos == null) {
			return 0;
		}
		return this.photos.size();
	}
}
