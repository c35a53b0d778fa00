/*
 * Click handler bound to one row of ExifListAdapter. It holds the adapter, the row position, the
 * view holder and an action code. On a click it passes two things to the adapter's
 * ExifItemListener: the row's tag key, which is the first element of the item pair, and the text
 * the holder currently shows.
 */
package app.adapter;

import android.view.View;

public final class ExifItemClickListener implements View.OnClickListener {
	public final int action;
	public final ExifListAdapter adapter;
	public final ExifListAdapter.ExifViewHolder holder;
	public final int position;

	// Action 0 is the add button, 1 the arrow icon; both report the same item.
	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		switch (action) {
			case 0: {
				ExifListAdapter exifListAdapter = this.adapter;
				int position = this.position;
				ExifListAdapter.ExifViewHolder holder = this.holder;
				// The text passed is whatever keyText shows, which is the "key: value" line with
				// the key possibly translated, not the raw value alone.
				exifListAdapter.clickListener.onAction(exifListAdapter.items.get(position).getFirst(),
						holder.keyText.getText().toString());
				return;
			}
			default: {
				ExifListAdapter exifListAdapter = this.adapter;
				int position = this.position;
				ExifListAdapter.ExifViewHolder holder = this.holder;
				exifListAdapter.clickListener.onAction(exifListAdapter.items.get(position).getFirst(),
						holder.keyText.getText().toString());
				return;
			}
		}
	}

	public ExifItemClickListener(ExifListAdapter adapter, int position, ExifListAdapter.ExifViewHolder holder,
			int action) {
		this.action = action;
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}
}
