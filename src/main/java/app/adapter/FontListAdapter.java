/*
 * Lists fonts and marks the one whose name equals selectedFont; a font whose file has been
 * downloaded has its name drawn in that font. For each entry other than "system", binding sets the
 * download icon and status text from the font's status, then hides both if the font file already
 * exists in the fonts directory. Three FontItemClickListener objects are attached to each row;
 * they read fonts, context and clickListener and call setSelectedFont here. clickListener is a
 * public field that no constructor sets, so it must be assigned before any row is clicked.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.net.FontUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.DownloadsKt;
import kotlin.text.StringsKt;

public final class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

	public FontActionListener clickListener;
	public Context context;
	public List<FontUrl> fonts = new ArrayList();
	/**
	 * Starts as "system", the name of the built-in entry that needs no download.
	 */
	public String selectedFont = "system";

	public interface FontActionListener {
		void onFontDownload(FontUrl font);

		void onFontSelected(FontUrl font);
	}

	public static final class FontViewHolder extends RecyclerView.ViewHolder {
		public final ImageView downloadIcon;
		public final TextView nameText;
		public final ImageView selectedIcon;
		public final TextView statusText;

		public FontViewHolder(View v) {
			super(v);

			View findViewById = v.findViewById(R.id.iv_is_selected);
			this.selectedIcon = (ImageView) findViewById;
			View findViewById2 = v.findViewById(R.id.tv_font_name);
			this.nameText = (TextView) findViewById2;
			View findViewById3 = v.findViewById(R.id.iv_font_download);
			this.downloadIcon = (ImageView) findViewById3;
			View findViewById4 = v.findViewById(R.id.tv_font_status);
			this.statusText = (TextView) findViewById4;
			View findViewById5 = v.findViewById(R.id.font_container);
			ConstraintLayout fontContainer = (ConstraintLayout) findViewById5;
		}
	}

	public FontListAdapter(Context context) {
		this.context = context;
	}

	@Override // androidx.recyclerview.widget.RecyclerView.Adapter
	public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View vh = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fragment_fonts__item, parent, false);

		return new FontViewHolder(vh);
	}

	@Override
	public void onBindViewHolder(FontViewHolder holder,
			int position) {
		if (this.fonts.get(position).getName().equals(this.selectedFont)) {
			holder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so names stay aligned.
			holder.selectedIcon.setVisibility(View.INVISIBLE);
		}

		// Reset first because holders are recycled and may still carry a downloaded typeface from
		// another row.
		holder.nameText.setTypeface(Typeface.DEFAULT);
		if (!"system".equals(this.fonts.get(position).getName())) {
			int status = this.fonts.get(position).getStatus();
			// Status -1 hides both controls, 1 shows only the status text, and any other value, 0
			// included, shows only the download icon.
			if (status != -1) {
				if (status != 0) {
					if (status == 1) {
						holder.downloadIcon.setVisibility(View.GONE);
						holder.statusText.setVisibility(View.VISIBLE);
					} else {
						holder.downloadIcon.setVisibility(View.VISIBLE);
						holder.statusText.setVisibility(View.GONE);
					}

				} else {
					holder.downloadIcon.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.GONE);
				}
			} else {
				holder.downloadIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.GONE);
			}

			String fontUrl = this.fonts.get(position).getUrl();
			String fontPath = DownloadsKt.getFontsDir(this.context)
					+ StringsKt.substringAfterLast(fontUrl, "/", fontUrl);

			// An existing file overrides the status: the name is drawn in that font and both
			// controls are hidden.
			if (new File(fontPath).exists()) {
				Typeface typeface = Typeface.createFromFile(fontPath);
				holder.nameText.setTypeface(typeface);
				holder.downloadIcon.setVisibility(View.GONE);
				holder.statusText.setVisibility(View.GONE);
			}

		} else {
			holder.downloadIcon.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
		}

		holder.nameText.setText(this.fonts.get(position).getName());
		// New listeners are built on every bind, each capturing this row's position.
		holder.selectedIcon.setOnClickListener(new FontItemClickListener(this, position, 0));
		holder.nameText.setOnClickListener(new FontItemClickListener(this, position, 1));
		holder.downloadIcon.setOnClickListener(new FontItemClickListener(this, position, 2));
	}

	@Override
	public int getItemCount() {
		return this.fonts.size();
	}

	/**
	 * Only stores the name; callers must refresh the list for the selected icon to move.
	 */
	public final void setSelectedFont(String str) {
		this.selectedFont = str;
	}
}
