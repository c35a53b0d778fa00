/*
 * Sets the configured click listener on each RecyclerView child as it attaches, but only while the
 * config's owner is non-null; detaching does nothing.
 */
package cn.calmebex.photomarker.utils.ktx

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import itemclick.ItemClickConfig

class RecyclerViewItemClickAttachListener(
    private val itemClick: ItemClickConfig
) : RecyclerView.OnChildAttachStateChangeListener {
    override fun onChildViewAttachedToWindow(view: View) {
        itemClick.recyclerView.getChildViewHolder(view)
        // Checked on every attach, so a change to owner affects only children attached afterwards.
        if (itemClick.owner != null) {
            view.setOnClickListener(itemClick.listener)
        }
    }

    override fun onChildViewDetachedFromWindow(view: View) {
    }
}
