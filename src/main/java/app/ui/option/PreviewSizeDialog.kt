/*
 * Shows a bottom sheet that lists photo sizes to pick from and reports the chosen size back to a
 * listener. The companion show() creates the dialog with a type in its arguments and a listener,
 * and onCreate reads that type back. onViewCreated then builds the size list and hands it, with
 * the type, to PreviewSizeAdapter. The adapter calls onItemClick, which forwards the size and
 * dismisses the sheet; the type also picks the sheet's title.
 */
package app.ui.option

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PreviewSizeAdapter
import cn.calmebex.photomarker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import photos.PhotoPreviewSize

class PreviewSizeDialog : BottomSheetDialogFragment(),
    PreviewSizeAdapter.ItemClickListener {

    private lateinit var tvTitle: TextView
    private lateinit var previewList: RecyclerView
    /**
     * Set only by show() on a newly created instance, so an instance created any other way has no
     * listener and a tap reports to a host that implements SizeClickListener, if any.
     */
    lateinit var clickListener: SizeClickListener
    /**
     * Mode read from the arguments in onCreate and passed unchanged to the adapter; only 1 and 2
     * also choose a title.
     */
    var type = 1
    /**
     * Filled in onViewCreated in display order: the original size at position 0, then seven inch
     * sizes from 3 to 12, so adapter positions follow this order.
     */
    private val previewSizes = mutableListOf<PhotoPreviewSize>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        previewList = view.findViewById(R.id.rl_preview_size)!!
        tvTitle = view.findViewById(R.id.tv_preview_title)!!

        // Labels come from string resources here because getString needs the fragment to be
        // attached, which holds once its view exists.
        val original = PhotoPreviewSize(getString(R.string.word_original), 0F, 0F, 0, 0, 0f, 0f)
        previewSizes.add(original)
        val three = PhotoPreviewSize(
            "3 ${getString(R.string.word_inch)}",
            6.3F,
            8.5f,
            1004,
            638,
            3f,
            5f
        )
        previewSizes.add(three)
        val five = PhotoPreviewSize(
            "5 ${getString(R.string.word_inch)}",
            12.7F,
            8.9f,
            1500,
            1051,
            7f,
            10f
        )
        previewSizes.add(five)
        val six = PhotoPreviewSize(
            "6 ${getString(R.string.word_inch)}",
            15.2F,
            10.2f,
            1500,
            0
            , 0f, 0f
        )
        previewSizes.add(six)
        val seven = PhotoPreviewSize(
            "7 ${getString(R.string.word_inch)}",
            12.7F,
            17.8f,
            1700,
            1240,
            5f, 7f
        )
        previewSizes.add(seven)
        val eight = PhotoPreviewSize(
            "8 ${getString(R.string.word_inch)}",
            20.3F,
            15.2f,
            0,
            0,
            0f,
            0f
        )
        previewSizes.add(eight)

        val ten = PhotoPreviewSize(
            "10 ${getString(R.string.word_inch)}",
            25.4F,
            20.3f,
            0,
            0,
            0f,
            0f
        )
        previewSizes.add(ten)

        val twelve = PhotoPreviewSize(
            "12 ${getString(R.string.word_inch)}",
            30.5F,
            25.4f,
            0,
            0,
            0f,
            0f
        )
        previewSizes.add(twelve)
        // The adapter receives the same list and type, and this dialog as listener, so a row tap
        // comes back to onItemClick.
        val adapter = PreviewSizeAdapter(previewSizes, type)
        adapter.listener = this@PreviewSizeDialog
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        previewList.layoutManager = linearLayoutManager
        previewList.adapter = adapter
        // There is no else branch, so for any type other than 1 or 2 the title keeps the text set
        // in the layout.
        when (type) {
            1 -> tvTitle.text = getString(R.string.action_crop_ratio)
            2 -> tvTitle.text = getString(R.string.fragment_preview_title)
        }
    }


    override fun onItemClick(
        size: PhotoPreviewSize,
        position: Int
    ) {
        // A listener from show() wins. Otherwise the parent fragment is asked, and the activity
        // only when there is no parent fragment. If the one asked does not implement
        // SizeClickListener, the pick is dropped silently.
        if (::clickListener.isInitialized) {
            clickListener.onSizeSelected(size)
        } else {
            ((parentFragment ?: activity) as? SizeClickListener)?.onSizeSelected(size)
        }
        // Dismisses after reporting, so every pick closes the sheet.
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // getInt yields 0 when the key is absent, which falls into neither title branch.
            type = bundle.getInt("type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_preview_size_dialog_list, container, false)
    }

    interface SizeClickListener {
        fun onSizeSelected(size: PhotoPreviewSize)
    }

    companion object {
        /**
         * Reuses a dialog already registered under the tag: if it is added, nothing happens. If it
         * is found but not added, it is shown again with its earlier type and listener, and the
         * ones passed here are ignored. Only a newly created dialog receives them.
         */
        @JvmStatic
        fun show(
            fm: FragmentManager,
            type: Int,
            listener: SizeClickListener
        ) {
            try {
                var frag = fm.findFragmentByTag("PreviewSizeDialogFragment")
                var fFrag = frag as? PreviewSizeDialog
                if (fFrag == null) {
                    fFrag = PreviewSizeDialog()
                    val bundle = Bundle()
                    bundle.putInt("type", type)
                    fFrag.arguments = bundle
                    fFrag.clickListener = listener

                } else {

                    if (fFrag.isAdded) {
                        return
                    }
                }
                fFrag.show(fm, "PreviewSizeDialogFragment")
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
