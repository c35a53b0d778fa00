/*
 * Click handler for one font row of FontListAdapter, fixed at bind time to an adapter, a position
 * and an action code. A font can be selected if its name is "system" or if its file already exists
 * in the fonts directory, named after the last path segment of its URL. Selecting tells the
 * adapter's FontActionListener, marks the name as selected and refreshes the whole list. When the
 * file is absent, the font's status decides the outcome: the listener is asked to download it, the
 * status is reset, or nothing happens.
 */
package app.adapter;

import android.view.View;

import java.io.File;

import app.bitmap.DownloadsKt;
import kotlin.text.StringsKt;

public final class FontItemClickListener implements View.OnClickListener {
	public final int action;
	public final FontListAdapter adapter;
	public final int position;

	// Actions 0 and 1 select the font (or start its download), 2 always downloads it.
	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		String fontDir;
		switch (action) {
			case 0: {
				FontListAdapter fontListAdapter = this.adapter;
				int position = this.position;
				// The "system" entry has no file and is selected straight away.
				if ("system".equals(fontListAdapter.fonts.get(position).getName())) {
					FontListAdapter.FontActionListener fontActionListener = fontListAdapter.clickListener;
					fontActionListener.onFontSelected(fontListAdapter.fonts.get(position));
					fontListAdapter.setSelectedFont(fontListAdapter.fonts.get(position).getName());
				} else {
					String fontUrl = fontListAdapter.fonts.get(position).getUrl();
					// The local path is the fonts directory joined directly to the text after the
					// URL's last "/", or to the whole URL if it has none; for example
					// "a/b/Foo.ttf" gives the file "Foo.ttf". FontListAdapter builds the same path
					// to decide what a row shows.
					fontDir = DownloadsKt.getFontsDir(fontListAdapter.context)
							+ StringsKt.substringAfterLast(fontUrl, "/", fontUrl);
					if (new File(fontDir).exists()) {
						FontListAdapter.FontActionListener fontActionListener2 = fontListAdapter.clickListener;
						fontActionListener2.onFontSelected(fontListAdapter.fonts.get(position));
						fontListAdapter.setSelectedFont(fontListAdapter.fonts.get(position).getName());
					} else {
						int status = fontListAdapter.fonts.get(position).getStatus();
						// With no file present, status 1 returns with no change, status -1 is set
						// to 0 and the list is refreshed, and any other status asks the listener
						// to download the font.
						if (status != -1) {
							if (status != 1) {
								FontListAdapter.FontActionListener fontActionListener3 = fontListAdapter.clickListener;
								fontActionListener3.onFontDownload(fontListAdapter.fonts.get(position));
								return;
							}
							return;
						}
						// After this reset the row rebinds with the download icon shown, since
						// FontListAdapter shows that icon for status 0.
						fontListAdapter.fonts.get(position).setStatus(0);
					}
				}
				// Reached after a selection or a status reset; a full refresh moves the selected
				// icon to the new row.
				fontListAdapter.notifyDataSetChanged();
				return;
			}
			case 1: {
				FontListAdapter fontListAdapter2 = this.adapter;
				int position = this.position;
				if ("system".equals(fontListAdapter2.fonts.get(position).getName())) {
					FontListAdapter.FontActionListener fontActionListener4 = fontListAdapter2.clickListener;
					fontActionListener4.onFontSelected(fontListAdapter2.fonts.get(position));
					fontListAdapter2.setSelectedFont(fontListAdapter2.fonts.get(position).getName());
				} else {
					String fontUrl = fontListAdapter2.fonts.get(position).getUrl();
					fontDir = DownloadsKt.getFontsDir(fontListAdapter2.context)
							+ StringsKt.substringAfterLast(fontUrl, "/", fontUrl);
					if (new File(fontDir).exists()) {
						FontListAdapter.FontActionListener fontActionListener5 = fontListAdapter2.clickListener;
						fontActionListener5.onFontSelected(fontListAdapter2.fonts.get(position));
						fontListAdapter2.setSelectedFont(fontListAdapter2.fonts.get(position).getName());
					} else {
						int status2 = fontListAdapter2.fonts.get(position).getStatus();
						if (status2 != -1) {
							if (status2 != 1) {
								FontListAdapter.FontActionListener fontActionListener6 = fontListAdapter2.clickListener;
								fontActionListener6.onFontDownload(fontListAdapter2.fonts.get(position));
								return;
							}
							return;
						}
						fontListAdapter2.fonts.get(position).setStatus(0);
					}
				}
				fontListAdapter2.notifyDataSetChanged();
				return;
			}
			default: {
				FontListAdapter fontListAdapter3 = this.adapter;
				int position = this.position;
				FontListAdapter.FontActionListener fontActionListener7 = fontListAdapter3.clickListener;
				// The download is requested with no check of the file or of the status.
				fontActionListener7.onFontDownload(fontListAdapter3.fonts.get(position));
				return;
			}
		}
	}

	public FontItemClickListener(FontListAdapter adapter, int position, int action) {
		this.action = action;
		this.adapter = adapter;
		this.position = position;
	}
}
