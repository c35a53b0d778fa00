/*
 * Click handler fixed at bind time to one photo and its position in SelectedPhotoAdapter. Action 0
 * reports the photo as selected and any other action reports a delete. Both go through the
 * adapter's clickListener, which is read at click time.
 */
package app.adapter;

import android.view.View;

import cn.calmebex.photomarker.dt.WMPhoto;

public final class SelectedPhotoClickListener implements View.OnClickListener {

	public final int action;
	public final SelectedPhotoAdapter adapter;
	public final WMPhoto photo;
	public final int position;

	@Override // android.view.View.OnClickListener
	public final void onClick(View it) {

		switch (action) {
			case 0: {
				SelectedPhotoAdapter.SelectedPhotoListener listener = this.adapter.clickListener;

				listener.onPhotoSelected(this.photo, this.position);
				return;
			}
			default: {
				SelectedPhotoAdapter.SelectedPhotoListener listener2 = this.adapter.clickListener;

				listener2.onDeleteClicked(this.photo, this.position);
			}
		}
	}

	public SelectedPhotoClickListener(SelectedPhotoAdapter adapter, WMPhoto photo, int position, int action) {
		this.action = action;
		this.adapter = adapter;
		this.photo = photo;
		this.position = position;
	}
}
