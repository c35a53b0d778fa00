/*
 * A bottom-docked search dialog that shares the activity-scoped PhotoVM with its host. It fills
 * the box from albumNames and writes submitted or cleared text to albumName, so other observers of
 * that value see the keyword.
 */
package app.photosearch

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.history.viewmodel.PhotoVM
import cn.calmebex.photomarker.R

class PhotoSearchDialog : DialogFragment() {
    private val viewModel by activityViewModels<PhotoVM>()
    lateinit var searchView: SearchView

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart. attributes is read, changed and assigned back,
        // because the window applies layout changes on assignment.
        dialog!!.window!!.apply {
            val params = attributes
            params.let {
                it.gravity = Gravity.BOTTOM
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                // With bottom gravity, y is measured up from the bottom edge, so -5 moves the
                // dialog 5 pixels down.
                it.y = -5
            }
            attributes = params
            setBackgroundDrawable(ColorDrawable(0xffffffff.toInt()))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView = view.findViewById(R.id.photo_search_text)!!
        searchView.setIconifiedByDefault(false)
        // 默认就是展开的搜索框
        searchView.isIconified = false

        // 用 ViewModel 中已有的值设置 query
        viewModel.albumNames.value?.let { searchView.setQuery(it, false) }

        // 监听 query 事件
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // A search view never submits an empty text: an emptied search clears the keyword.
                if (newText.isNullOrEmpty()) viewModel.albumName.value = ""
                // Returning false here and on submit lets the SearchView carry out its default
                // handling after the ViewModel is updated.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                val queryStr = query ?: ""
                viewModel.albumName.value = queryStr
                return false
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        // setStyle must run here, before onCreateDialog builds the dialog, for the style to take
        // effect.
        return setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_Holo_Light_Dialog_MinWidth
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_photo_search_dlg, container, false)
    }
}
