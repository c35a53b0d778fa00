/*
 * Presents a bottom sheet listing eight fixed PreviewSize entries and reports the tapped one to a
 * caller-supplied SizeSelectListener. show() is the entry point: it either reuses a fragment
 * already registered under TAG or builds a new one, with the type in its arguments and the
 * listener in a field. onCreate reads that type into nType, which onViewCreated passes to
 * PreviewSizeAdapter and uses to pick the title. A tap reaches onClickPreviewSizeContainer through
 * the adapter.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.calmebex.photomarker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import viewmodel.PreviewSizeViewModel
import adapter.PreviewSizeAdapter
import model.PreviewSize

class PreviewSizeDialogFragment : BottomSheetDialogFragment(), PreviewSizeAdapter.OnItemClickListener
{
    // Callback to the code that opened the sheet; it receives the PreviewSize object from the
    // tapped row.
    interface SizeSelectListener {
        fun onSizeItemClick(imageSize: PreviewSize)
    }

    private lateinit var previewList: RecyclerView
    private lateinit var tvTitle: TextView
    private val shareViewModel: PreviewSizeViewModel by activityViewModels();
    private val list = ArrayList<PreviewSize>();
    // Defaults to 1 when no "type" argument is given. The values 1 and 2 select different titles,
    // and any other value keeps the layout's own title.
    private var nType = 1;
    private lateinit var clickListener: SizeSelectListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            nType = it.getInt("type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_preview_size_dialog_list, container, false)
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        previewList = view.findViewById<RecyclerView>(R.id.rl_preview_size)
        tvTitle = view.findViewById<TextView>(R.id.tv_preview_title)

        // Each label joins a number with the localized inch word; the first entry, word_original,
        // has zero in every numeric field.
        list.add(PreviewSize(getString(R.string.word_original), 0f, 0f, 0,0,0f,0f))
        list.add(PreviewSize("3 "+getString(R.string.word_inch), 6.3f, 8.5f,  1004,638,3f,5f))
        list.add(PreviewSize("5 "+getString(R.string.word_inch), 12.7f, 8.9f,  1500,1051,7f,10f))
        list.add(PreviewSize("6 "+getString(R.string.word_inch), 15.2f, 10.2f,  1500,0,0f,0f))
        list.add(PreviewSize("7 "+getString(R.string.word_inch), 12.7f, 17.8f,  1700,1240,5f,7f))
        list.add(PreviewSize("8 "+getString(R.string.word_inch), 20.3f, 15.2f,  0,0,0f,0f))
        list.add(PreviewSize("10 "+getString(R.string.word_inch), 25.4f, 20.3f,  0,0,0f,0f))
        list.add(PreviewSize("12 "+getString(R.string.word_inch), 30.5f, 25.4f,  0,0,0f,0f))

        val adapter = PreviewSizeAdapter(list,nType)
        adapter.setOnItemClickListener(this);
        previewList.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        previewList.adapter = adapter

        when(nType){
            1 -> {
                tvTitle.text = getString(R.string.action_crop_ratio)
            }
            2 -> {
                tvTitle.text = getString(R.string.fragment_preview_title)
            }
        }
    }

    override fun onClickPreviewSizeContainer(size: PreviewSize, position: Int) {
        // Reports the chosen size when a listener is set, then closes the sheet.
        if (::clickListener.isInitialized) clickListener.onSizeItemClick(size);
        this.dismiss()
    }

    companion object {

        private const val TAG = "PreviewSizeDialogFragment"

        fun show(fragmentManager: FragmentManager, type: Int, listener: SizeSelectListener){
            try {
                // as? yields null when nothing, or a fragment of another class, is registered
                // under TAG, and then a new instance is built.
                var fragment: PreviewSizeDialogFragment?=fragmentManager.findFragmentByTag(TAG) as? PreviewSizeDialogFragment
                if(fragment == null){
                    fragment = PreviewSizeDialogFragment()
                    val bundle = Bundle().apply {
                        putInt("type", type)
                        // The listener lives only in this field, not in the bundle, so an instance
                        // recreated by the system has it unset and a click then only closes the sheet.
                        fragment.clickListener = listener
                    }
                    fragment.arguments = bundle
                }else{
                    // A sheet that is already added is left as it is, so repeated calls do not
                    // stack sheets; the new type and listener are ignored in that case.
                    if(fragment.isAdded){
                        return
                    }
                }
                // An instance that was found but not added is shown again with its earlier
                // arguments and listener.
                fragment.show(fragmentManager,TAG)
            }catch (e: IllegalStateException){
                e.printStackTrace()
            }
        }

    }
}
