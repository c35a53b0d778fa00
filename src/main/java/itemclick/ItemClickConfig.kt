package itemclick

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The item click of one RecyclerView: owner gets the list, the adapter position and the item view.
 */
class ItemClickConfig(
    val recyclerView: RecyclerView,
    val owner: ((RecyclerView, Int, View) -> Unit)?
) {
    val listener = View.OnClickListener { view ->
        val position = recyclerView.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION) {
            owner?.invoke(recyclerView, position, view)
        }
    }
}
