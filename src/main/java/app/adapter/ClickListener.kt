/*
 * Routes clicks from several adapters through one View.OnClickListener: each secondary constructor
 * fixes a kind number and stores the adapter, a payload (a view holder or a data item) and the
 * adapter position, and onClick casts these back by kind to call the matching adapter callback.
 * Kinds 0 to 4 notify a listener on the adapter, and any other kind, which only the banner
 * constructor sets, is passed on together with the clicked view. Only history previews do extra
 * work at click time, probing their file before the callback runs.
 */
package app.adapter

import android.net.Uri
import android.view.View
import android.widget.Toast
import app.sticker.StickerEntry
import app.tips.TipsItem
import cn.calmebex.photomarker.R
import com.youth.banner.adapter.BannerAdapter
import java.io.FileNotFoundException
import java.io.IOException
import photos.PhotoPreviewSize

/**
 * Private so that kind always matches the types stored in self and holder; a mismatch would make
 * the casts in onClick throw ClassCastException.
 */
class ClickListener private constructor(
    val kind: Int,
    val self: Any,
    val holder: Any?,
    val position: Int
) : View.OnClickListener {

    constructor(adapter: BannerAdapter<*, *>, data: Any?, position: Int) : this(5, adapter, data, position)

    constructor(adapter: HistoryAdapter, position: Int, tips: TipsItem) : this(3, adapter, tips, position)

    constructor(
        adapter: HistoryAdapter,
        position: Int,
        holder: HistoryAdapter.HistoryViewHolder
    ) : this(4, adapter, holder, position)

    constructor(
        adapter: SavedPhotoAdapter,
        holder: SavedPhotoAdapter.SavedPhotoViewHolder,
        position: Int
    ) : this(0, adapter, holder, position)

    constructor(adapter: PreviewSizeAdapter, size: PhotoPreviewSize, position: Int) : this(1, adapter, size, position)

    constructor(adapter: StickerAdapter, sticker: StickerEntry, position: Int) : this(2, adapter, sticker, position)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val s = self as SavedPhotoAdapter
                val h = holder as SavedPhotoAdapter.SavedPhotoViewHolder
                val pos = position
                // The thumbnail tag must hold a String by the time of the click, otherwise the
                // cast throws.
                s.clickListener.onPhotoAction(h.thumbnail.tag as String, pos)
            }
            1 -> {
                val s = self as PreviewSizeAdapter
                val size = holder as PhotoPreviewSize
                val pos = position
                s.clickListener.onPreviewSizeClicked(size, pos)
            }
            2 -> {
                val s = self as StickerAdapter
                val sticker = holder as StickerEntry
                val pos = position
                s.clickListener.onStickerAction(sticker, pos)
            }
            3 -> {
                val s = self as HistoryAdapter
                val pos = position
                val tips = holder as TipsItem
                s.listener.onTipsClicked(pos, tips.text)
            }
            4 -> {
                val s = self as HistoryAdapter
                val pos = position
                val h = holder as HistoryAdapter.HistoryViewHolder
                // Looks up the URI string by the captured position, so previewLabels must still
                // have that index when the click arrives.
                val uri = Uri.parse(s.previewLabels[pos])
                val context = h.previewView.context
                // The file counts as existing only if it can be opened for reading
                var fileExists = false
                if (context != null) {
                    val resolver = context.contentResolver
                    try {
                        // Opening for read and closing at once only tests access;
                        // FileNotFoundException leaves fileExists false, while other exceptions
                        // are not caught here.
                        val fd = resolver.openAssetFileDescriptor(uri, "r")
                        if (fd != null) {
                            try {
                                fd.close()
                            } catch (_: IOException) {
                            }
                            fileExists = true
                        }
                    } catch (_: FileNotFoundException) {
                    }
                }
                // A photo deleted from storage after the list was built fails the open, so the
                // user sees a toast instead of the preview callback.
                if (fileExists) {
                    s.listener.onPreviewClicked(pos)
                } else {
                    Toast.makeText(
                        h.previewView.context,
                        R.string.tips_file_no_exists,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else -> {
                BannerAdapter.b(self as BannerAdapter<*, *>, holder, position, v)
            }
        }
    }
}
