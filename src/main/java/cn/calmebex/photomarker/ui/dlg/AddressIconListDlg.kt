/*
 * Shows a dialog with a list or grid of address icons and stores the chosen one as an app-wide
 * option. onCreateView inflates the layout. onViewCreated then builds an IconAdapter over the
 * fixed icon list, registers this dialog as its selection listener and wires the close icon.
 * onIconSelected writes the chosen resource to AppOptions.INSTANCE and rebinds the list, so it
 * relies on the list field set during view creation.
 */
package cn.calmebex.photomarker.ui.dlg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.IconAdapter
import app.bitmap.AppOptions
import app.ui.listener.SizePreviewChangeListener
import cn.calmebex.photomarker.R

class AddressIconListDlg : DialogFragment(),IconAdapter.IconSelectListener{
    /**
     * Stays 4 when no arguments bundle is given; onCreate overwrites it whenever a bundle exists.
     */
    private var columnCount = 4
    private val icons = listOf(
        R.drawable.address_icon,
        R.drawable.address_1,
        R.drawable.address_2,
        R.drawable.address_3,
        R.drawable.address_4)
    private lateinit var list: RecyclerView

    companion object {
        @Suppress("unused")
        const val UNUSED_ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so a bundle without "column-count" yields
            // 0 and the dialog falls back to a single-column linear list.
            columnCount = it.getInt("column-count")
        }

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address_icon_list_dlg_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set the adapter
        list = view.findViewById(R.id.list_address_icon)!!

        val adapter = IconAdapter(icons)
        adapter.listener = this@AddressIconListDlg
        with(list) {
            // Any count of 1 or less, including 0 or negative, gives a vertical linear list; for
            // example, 3 gives a three-column grid.
            layoutManager = when {
                columnCount <= 1 -> LinearLayoutManager(context)
                else -> GridLayoutManager(context, columnCount)
            }
            this.adapter = adapter
        }

        val close:ImageView = view.findViewById(R.id.iv_address_icon_close)!!
        // The close click is routed through SizePreviewChangeListener with a lambda that dismisses
        // this dialog.
        close.setOnClickListener(SizePreviewChangeListener { dismiss() })
    }

    /**
     * This callback is handed to the adapter in onViewCreated. It must only run after the view
     * exists, because list is lateinit and is assigned there; every row is redrawn after the
     * stored icon changes.
     */
    override fun onIconSelected(iconId: Int) {
        AppOptions.INSTANCE.setAddressIconRes(iconId)
        list.adapter?.notifyDataSetChanged()
    }
}
