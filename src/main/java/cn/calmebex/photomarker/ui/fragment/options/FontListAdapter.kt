/*
 * Binds a list of FontItem rows, each showing a font name, a selection mark and either a download
 * button or a status label driven by its Ketch download status. DiffCallback matches rows by font
 * and rebinds a row only when its selection or download state changes. Taps on the name and on the
 * download icon are passed to the ListItemListener with the row's item.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import cn.calmebex.photomarker.databinding.FragmentFontsItemBinding

import com.ketch.Status

import font.FontItem

import listener.ListItemListener

import util.fontsDir

import java.io.File

class FontListAdapter(
    private val context: Context,
    private val listener: ListItemListener
) :
    ListAdapter<FontItem, RecyclerView.ViewHolder>(DiffCallback()) {

    /**
     * Keeps the binding so onBindViewHolder can reach the row's views directly.
     */
    class FontViewHolder(val binding: FragmentFontsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val ITEM_TYPE = 0
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<FontItem>() {
        override fun areItemsTheSame(oldItem: FontItem, newItem: FontItem): Boolean {
            // Rows are the same item when their font values are equal, even if the selection or
            // download differ.
            return oldItem.font == newItem.font
        }

        override fun areContentsTheSame(oldItem: FontItem, newItem: FontItem): Boolean {
            // A rebind happens only when selection or download state differs, so changes to other
            // fields don't redraw the row.
            return oldItem.selected == newItem.selected && oldItem.download == newItem.download
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding = FragmentFontsItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return FontViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val current = getItem(position)
        // Every holder comes from onCreateViewHolder, which only creates FontViewHolder, so the
        // cast holds.
        holder as FontViewHolder
        with(holder.binding) {
            val font = current.font
            if (current.selected) {
                ivSelected.setVisibility(View.VISIBLE)
            } else {
                // INVISIBLE still keeps the mark's space in the layout, unlike GONE.
                ivSelected.setVisibility(View.INVISIBLE)
            }
            val title = tvFontName
            val download = ivDownload
            val info = tvFontStatus
            title.text = font.name
            // The row named "system" never shows a download button or a status label.
            if (font.name == "system") {
                download.visibility = View.GONE
                info.visibility = View.GONE
            } else {
                val state = current.download
                // A null state means no download has started, so only the download button is
                // shown.
                if (state == null) {
                    download.visibility = View.VISIBLE
                    info.visibility = View.GONE
                } else {
                    with(state) {
                        when (status) {
                            Status.SUCCESS -> {
                                download.visibility = View.GONE
                                info.visibility = View.GONE
                                // The local file name is the last URL segment, so a URL ending
                                // "/Foo.ttf" maps to fontsDir(context) + "Foo.ttf". The typeface
                                // is applied only if that file exists.
                                val fontPath = fontsDir(context) + font.url.substringAfterLast("/")
                                if (File(fontPath).exists()) {
                                    info.typeface = Typeface.createFromFile(fontPath)
                                }
                            }
                            Status.QUEUED -> {
                            }
                            Status.PROGRESS -> {
                                download.visibility = View.GONE
                                info.visibility = View.VISIBLE
                                // A progress of 42 shows as "42%".
                                info.text = "${current.download?.progress}%"
                            }
                            Status.STARTED -> {
                                download.visibility = View.GONE
                                info.visibility = View.VISIBLE
                                info.text = "downloading"
                            }
                            Status.CANCELLED -> {
                                Toast.makeText(context, "downloading canceled", Toast.LENGTH_SHORT)
                                    .show()
                            }
                            Status.FAILED -> {
                                download.visibility = View.VISIBLE
                                info.visibility = View.GONE
                            }
                            Status.PAUSED -> {
                                Toast.makeText(context, "downloading paused", Toast.LENGTH_SHORT)
                                    .show()
                            }
                            Status.DEFAULT -> {
                                Toast.makeText(context, "", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }
            }
            // The listeners are reset on each bind, so a recycled holder always reports the item
            // it now shows.
            title.setOnClickListener { listener.onItemRemove(current) }
            download.setOnClickListener { listener.onItemDownload(current) }
        }
    }
}
