/*
 * Binds saved watermark history entries from three lists read at the same position. titles gives a
 * path whose last segment encodes size, time and a favorite flag. photos gives the watermark
 * texts, and previewLabels gives a preview Uri string. currentWidth and currentHeight are compared
 * with each entry's size to choose the match icon and the apply flag. Clicks are forwarded to the
 * PreviewListener.
 */
package app.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.widget.Toast
import app.bitmap.formatDate
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.WMPhoto
import java.io.FileNotFoundException

/**
 * Adapter for saved watermark history entries.
 */
class HistoryAdapter(
    @JvmField val listener: PreviewListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The item count follows titles, so photos, and previewLabels on a preview click, need entries
     * for every index below titles.size, or indexing throws.
     */
    var titles: MutableList<String> = mutableListOf()
    var photos: List<WMPhoto> = mutableListOf()
    var previewLabels: List<String> = mutableListOf()
    /**
     * Size of the current photo. Set it before binding so the equal or unequal icon and the apply
     * flag come out right.
     */
    var currentWidth = 0
    var currentHeight = 0

    override fun getItemCount(): Int = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_wms_history, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HistoryViewHolder
        // Returns before any view or listener is touched when either list is empty.
        if (titles.isNullOrEmpty() || photos.isNullOrEmpty()) return
        // The last path part holds width__height__time__favorite
        val linkId = titles[position].substringAfterLast('/')
        val photo = photos[position]
        // Example: the segment 1080__1920__5000__1 gives width 1080, height 1920, time 5000 and
        // favorite flag 1. With four parts or fewer, the size, text, favorite and apply setup is
        // skipped.
        val params = linkId.split("__")
        // Clears the apply listener first, so a recycled holder whose new title has too few parts
        // keeps no apply click from its old position.
        holder.applyView.setOnClickListener(null)
        if (params.size > 3) {
            // toLong and toInt throw NumberFormatException when these parts are not numbers.
            val updateAt = params[2].toLong()
            formatDate(updateAt, "yyyy.M.d HH:mm")
            holder.sizeView.text = "${params[0]}x${params[1]}"
            val photoWidth = params[0].toInt()
            val photoHeight = params[1].toInt()
            val sizeEqual = currentWidth == photoWidth && currentHeight == photoHeight
            // Apply is enabled only when the sizes differ. For example, a current size of
            // 1080x1920 against an entry of 720x1280 gives true, which onApply receives as
            // sizeMismatch.
            val enable = !sizeEqual

            if (sizeEqual) {
                holder.sizeEqualView.setImageResource(R.drawable.ic_equal_green)
            } else {
                holder.sizeEqualView.setImageResource(R.drawable.ic_neq_red)
            }
            if (photo.textWatermarks.isNotEmpty()) {
                holder.titleView.text = photo.textWatermarks[0].displayText.trim()
                // Example: marks " A ", "B", "C" give the title "A" and the preview "B | C | "
                // with its trailing separator. A single mark leaves the preview empty, which hides
                // the text view.
                var preview = ""
                // The marks after the title go into the preview, each followed by " | ".
                photo.textWatermarks.forEachIndexed { index, mark ->
                    if (index > 0) {
                        preview += "${mark.displayText.trim()} | "
                    }
                }
                if (preview.isNotEmpty()) {
                    holder.wmTextView.text = preview
                    holder.wmTextView.visibility = View.VISIBLE
                } else {
                    holder.wmTextView.visibility = View.GONE
                }
            } else {
                holder.titleView.text = ""
                holder.wmTextView.visibility = View.GONE
            }
            // Only the exact string "0" shows the empty favorite icon; any other value shows the
            // filled red one.
            if (params[3] == "0") {
                holder.favoriteView.setImageResource(R.drawable.ic_favorite_border)
            } else {
                holder.favoriteView.setImageResource(R.drawable.ic_baseline_favorite_red)
            }
            // The apply click hands the position and whether apply is enabled to the listener.
            holder.applyView.setOnClickListener { listener.onApply(position, enable) }
        }
        holder.deleteView.setOnClickListener(ItemClickListener(this, position, 0))
        holder.favoriteView.setOnClickListener(ItemClickListener(this, position, 1))
        holder.previewView.setOnClickListener {
            // ClickListener kind 4 inline: preview only when the saved preview image can be opened.
            val fd = try {
                holder.previewView.context.contentResolver
                    .openAssetFileDescriptor(Uri.parse(previewLabels[position]), "r")
            } catch (_: FileNotFoundException) {
                null
            }
            fd?.close()
            if (fd != null) {
                listener.onPreview(position)
            } else {
                Toast.makeText(holder.previewView.context, R.string.tips_file_no_exists, Toast.LENGTH_SHORT).show()
            }
        }
        // The arrows hide at the ends: the left one on the first entry and the right one on the
        // last, with titles.size as the count.
        holder.arrowLeftView.visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.arrowRightView.visibility =
            if (position == titles.size - 1) View.GONE else View.VISIBLE
    }

    /**
     * Receives the actions of a history entry.
     */
    interface PreviewListener {
        fun onDelHistory(position: Int)

        fun onFavorite(position: Int)

        fun onPreview(position: Int)

        fun onApply(position: Int, sizeMismatch: Boolean)
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<TextView>(R.id.history_title)!!
        val sizeView: TextView = itemView.findViewById<TextView>(R.id.history_wm_size)!!
        val wmTextView: TextView = itemView.findViewById<TextView>(R.id.tv_wms_text)!!
        val arrowLeftView: ImageView = itemView.findViewById<ImageView>(R.id.iv_history_arrow_left)!!
        val arrowRightView: ImageView = itemView.findViewById<ImageView>(R.id.iv_history_arrow_right)!!
        val deleteView: ImageView = itemView.findViewById<ImageView>(R.id.iv_history_delete)!!
        val favoriteView: ImageView = itemView.findViewById<ImageView>(R.id.iv_history_favorite)!!
        val previewView: TextView = itemView.findViewById<TextView>(R.id.tv_history_preview)!!
        val applyView: TextView = itemView.findViewById<TextView>(R.id.tv_history_apply)!!
        val sizeEqualView: ImageView = itemView.findViewById<ImageView>(R.id.iv_history_size_equal)!!
    }
}
