/*
 * Shows online stickers in a grid. setData copies the given list into items and redraws every row.
 * Each bind loads the sticker's path with Coil, shows the progress bar only when its count is 2,
 * and routes a tap to the optional listener with the sticker and the bound position.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import coil.load
import sticker.StickerEntry

/**
 * Grid of online stickers; a tap hands the sticker and its position to the listener.
 */
class StickerAdapter : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
    /**
     * Owned by the adapter: setData clears and refills it, so later changes to the caller's list
     * do not reach the rows.
     */
    val items: MutableList<StickerEntry> = mutableListOf()
    var listener: StickerActionListener? = null

    interface StickerActionListener {
        fun onStickerClicked(sticker: StickerEntry, position: Int)
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageView>(R.id.iv_sticker)!!
        val progress: ProgressBar = itemView.findViewById<ProgressBar>(R.id.pb_sticker_saving)!!
    }

    fun setData(list: List<StickerEntry>) {
        items.clear()
        items.addAll(list)
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_sticker_item, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val sticker = items[position]
        holder.image.load(sticker.path)
        // Both branches set the visibility because holders are recycled; a bar shown for one
        // sticker would otherwise stay on the next.
        holder.progress.visibility = if (sticker.count == 2) View.VISIBLE else View.GONE
        // With no listener set, a tap does nothing.
        holder.image.setOnClickListener { listener?.onStickerClicked(sticker, position) }
    }

    override fun getItemCount(): Int = items.size
}
