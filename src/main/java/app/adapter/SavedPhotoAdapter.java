/*
 * Shows saved photos as thumbnails, where an item whose uri is the string "status" stands for a
 * progress row rather than a photo. Callers append items with addItem, place each new photo in
 * front of the trailing status row with insertBeforeStatus, and drop the status row with
 * removeStatus. None of these notify RecyclerView, so callers must. Photo rows load their
 * thumbnail with Coil and attach a selection toggle through SelectablePhotoClickListener, which
 * receives this adapter.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.SavedPhotoType;

import java.util.ArrayList;
import java.util.List;

import app.base.SelectablePhotoClickListener;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

public final class SavedPhotoAdapter extends RecyclerView.Adapter<SavedPhotoAdapter.SavedPhotoViewHolder> {

	/**
	 * Must be set before a thumbnail is tapped, since the click lambda calls it directly.
	 */
	public SavedPhotoListener listener;

	public final List<SavedPhotoType> items = new ArrayList<>();

	public interface SavedPhotoListener {
		void onPhotoClicked(SavedPhotoType photoType);

		void onPhotoAction(String imageUri, int action);
	}

	public static final class SavedPhotoViewHolder extends RecyclerView.ViewHolder {
		public final ImageView thumbnail;
		public final ImageView selectedIcon;
		public final ProgressBar progressBar;

		public SavedPhotoViewHolder(View v) {
			super(v);

			thumbnail = v.findViewById(R.id.iv_photo_thumbnail);
			progressBar = v.findViewById(R.id.progress_bar_saving);
			selectedIcon = itemView.findViewById(R.id.iv_saved_photo_selected);
		}
	}

	@Override
	public SavedPhotoAdapter.SavedPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_photo_saved_item, parent, false);

		return new SavedPhotoViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(SavedPhotoAdapter.SavedPhotoViewHolder holder, int position) {

		SavedPhotoType photo = items.get(position);
		// The status row shows only the progress bar, with no thumbnail or selection icon.
		if ("status".equals(photo.getUri())) {
			holder.thumbnail.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.selectedIcon.setVisibility(View.GONE);
		} else {
			holder.thumbnail.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.selectedIcon.setVisibility(View.VISIBLE);
			// A tap on the thumbnail hands its uri and position to the listener; the icon toggles
			// the photo's selection.
			holder.thumbnail.setOnClickListener(
					v -> listener.onPhotoAction((String) holder.thumbnail.getTag(), position));
			holder.selectedIcon.setOnClickListener(
					new SelectablePhotoClickListener(photo, holder, this));

			// The icon is chosen from isSelected on every bind, so a change in selection shows
			// once the row is rebound.
			if (photo.isSelected()) {
				holder.selectedIcon.setImageResource(R.drawable.icon_selected);
			} else {
				holder.selectedIcon.setImageResource(R.drawable.icon_select);
			}

			// The thumbnail click reads this uri tag back, so it has to be set before the row can
			// be tapped.
			holder.thumbnail.setTag(items.get(position).getUri());
			ImageView thumbnail = holder.thumbnail;
			String uri = items.get(position).getUri();
			ImageLoader imageLoader = Coil.imageLoader(thumbnail.getContext());
			Context context = thumbnail.getContext();
			ImageRequest.Builder builder = new ImageRequest.Builder(context);
			builder.data(uri);
			builder.target(thumbnail);
			// enqueue loads the image asynchronously and places it in the thumbnail when done.
			imageLoader.enqueue(builder.build());
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public final void addItem(SavedPhotoType item) {
		items.add(item);
	}

	// Inserts the saved photo just before the trailing status item.
	public final void insertBeforeStatus(Uri uri) {
		// Assumes the status row is last: with items [A, status] the new photo goes to index 1,
		// giving [A, new, status]. On an empty list nothing is added.
		int position = items.size() - 1;
		if (position >= 0) {
			items.add(position, new SavedPhotoType(uri.toString(), false));
		}
	}

	public final void removeStatus() {
		if (!items.isEmpty()) {
			// indexOf compares against a fresh ("status", false) item using SavedPhotoType.equals.
			// Only the first match is removed, and nothing happens when there is no match.
			int position = items.indexOf(new SavedPhotoType("status", false));
			if (position != -1) {
				items.remove(position);
			}
		}
	}

}
