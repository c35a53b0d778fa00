/*
 * Shows a list of key/value string pairs as rows, each with a single-line "key: value" text, an
 * add button and an arrow icon. Binding builds that text, translating the key through
 * ExifWriter.translateTagName when PermissionHelperKt reports a Chinese locale. It then attaches
 * an ExifItemClickListener to each of the two controls, and both route clicks back to the
 * ExifItemListener given to the constructor. items is a public mutable list that callers fill or
 * replace, and they must notify the adapter after changing it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.R;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.PermissionHelperKt;
import app.coroutine.ExifWriter;
import kotlin.Pair;

public final class ExifListAdapter extends RecyclerView.Adapter<ExifListAdapter.ExifViewHolder> {
	public final ExifItemListener clickListener;

	/**
	 * Each pair is (tag key, value); listeners receive the key, while the value is only displayed.
	 */
	public List<Pair<String, String>> items;

	public interface ExifItemListener {
		void onAction(String key, String text);
	}

	public static final class ExifViewHolder extends RecyclerView.ViewHolder {
		public final TextView addButton;
		public final ImageView arrowIcon;
		public final TextView keyText;

		public ExifViewHolder(View v) {
			super(v);

			View findViewById = v.findViewById(R.id.tv_exif_item_text);
			this.keyText = (TextView) findViewById;
			View findViewById2 = v.findViewById(R.id.tv_add_exif_to_image);
			this.addButton = (TextView) findViewById2;
			View findViewById3 = v.findViewById(R.id.iv_exif_item_right_arrow);
			this.arrowIcon = (ImageView) findViewById3;
			// Long entries stay on one line rather than wrapping onto more.
			keyText.setSingleLine(true);
		}
	}

	public ExifListAdapter(ExifItemListener clickListener) {
		this.clickListener = clickListener;
		this.items = new ArrayList();
	}

	@Override // androidx.recyclerview.widget.RecyclerView.Adapter
	public ExifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View vh = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fragment_exif_list_dialog_item, parent, false);

		return new ExifViewHolder(vh);
	}

	@Override // androidx.recyclerview.widget.RecyclerView.Adapter
	public void onBindViewHolder(ExifViewHolder holder, int position) {
		TextView keyText = holder.keyText;
		// Only the displayed key is translated; items keeps the untranslated key that clicks
		// report.
		String key = items.get(position).getFirst();

		if (PermissionHelperKt.isChineseLocale()) {
			key = ExifWriter.translateTagName(key);
		}

		// For the pair ("Model", "X1") the row shows "Model: X1".
		keyText.setText(new StringBuilder(key).append(": ")
				.append(items.get(position).getSecond()).toString());
		holder.addButton.setOnClickListener(new ExifItemClickListener(this, position, holder, 0));
		holder.arrowIcon.setOnClickListener(new ExifItemClickListener(this, position, holder, 1));
	}

	@Override // androidx.recyclerview.widget.RecyclerView.Adapter
	public int getItemCount() {
		return this.items.size();
	}
}
