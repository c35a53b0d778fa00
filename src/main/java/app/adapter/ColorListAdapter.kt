/*
 * Binds color entries to circle views and keeps track of which one is selected. Both construction
 * and selectColor fall back to the last entry when no entry is selected. selectColor clears every
 * other flag and then rebinds the whole list.
 */
package app.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.widget.ColorImageView

/**
 * Adapter for the list of selectable colors; the last item is selected when none is.
 */
class ColorListAdapter(
    val items: ArrayList<PreviewModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * An empty list makes last() throw here, so the adapter needs at least one entry.
     */
    init {
        if (items.none { it.selected }) {
            items.last().selected = true
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_default_colors, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val colorIconView = (holder as ColorViewHolder).colorView
        colorIconView.setSelected(item.selected)
        colorIconView.setCircleColor(item.color)
        colorIconView.setCircleResId(item.resId)
    }

    /**
     * Only the first entry whose color matches is selected, because find turns true after it.
     * Example: with colors [red, blue, red], selecting red marks index 0 only. Selecting green
     * matches nothing, so at the last index the last entry is selected.
     */
    fun selectColor(color: Int) {
        var find = false
        items.forEachIndexed { index, item ->
            item.selected = if (item.color == color) !find else false
            if (item.selected) find = true
            if (index == items.size - 1 && !find) items.last().selected = true
        }
        // The whole list is rebound because both the old and the new selected rows may change.
        notifyDataSetChanged()
    }

    /**
     * One entry of the color list.
     */
    data class PreviewModel(
        val type: PreviewType = PreviewType.DefaultType,
        val color: Int = Color.WHITE,
        val resId: Int = -1,
        var selected: Boolean = false,
    )

    /**
     * Kind of a color list entry.
     */
    sealed class PreviewType {
        object DefaultType : PreviewType()

        object CustomType : PreviewType()
    }

    class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorView: ColorImageView = itemView.findViewById<ColorImageView>(R.id.siv_color)!!
    }
}
