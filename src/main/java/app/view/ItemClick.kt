package app.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.utils.ktx.RecyclerViewItemClickAttachListener
import itemclick.ItemClickConfig

/**
 * Calls action with the list, the adapter position and the view of the item tapped.
 */
fun RecyclerView.setOnItemClick(action: (RecyclerView, Int, View) -> Unit) {
    // Each call adds another attach listener and none is removed here.
    addOnChildAttachStateChangeListener(RecyclerViewItemClickAttachListener(ItemClickConfig(this, action)))
}
