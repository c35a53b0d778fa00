/*
 * Lists the font files bundled under the app's "fonts" asset folder in a bottom sheet, drawing
 * each name in its own typeface. onViewCreated reads the asset names, wraps each in a LocalFont
 * and submits them to the nested adapter. Tapping a row calls the adapter's click callback, which
 * only closes the sheet.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import cn.calmebex.photomarker.databinding.FragmentLocalFontsListDialogBinding
import cn.calmebex.photomarker.databinding.FragmentLocalFontsListDialogItemBinding
import cn.calmebex.photomarker.viewmodel.MainVM

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import font.LocalFont

import java.io.IOException

class LocalFontsFragment : BottomSheetDialogFragment() {
    private val viewModel: cn.calmebex.photomarker.viewmodel.MainVM by activityViewModels()
    /**
     * The callback ignores the chosen font. dismissAllowingStateLoss avoids an exception if the
     * tap comes after the fragment's state has been saved.
     */
    private val fontAdapter =
        LocalFontItemAdapter { file ->
            dismissAllowingStateLoss()
        }
    private var binding: FragmentLocalFontsListDialogBinding? =
        null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLocalFontsListDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.list.layoutManager = LinearLayoutManager(context)
        binding!!.list.adapter = fontAdapter
        // AssetManager.list gives names relative to "fonts", and a null result leaves an empty
        // list to submit.
        val fontlist = requireContext().getAssets().list("fonts")
        val files = mutableListOf<LocalFont>()
        fontlist?.forEach {
            files.add(LocalFont(it))
        }
        fontAdapter.submitList(files)
    }

    class LocalFontItemAdapter(private val clickListener: (LocalFont) -> Unit) :
        ListAdapter<LocalFont, RecyclerView.ViewHolder>(DiffCallback()) {
        class DiffCallback : DiffUtil.ItemCallback<LocalFont>() {
            override fun areItemsTheSame(oldItem: LocalFont, newItem: LocalFont): Boolean {
                // Rows are matched by file name.
                return (oldItem.fileName == newItem.fileName)
            }

            override fun areContentsTheSame(oldItem: LocalFont, newItem: LocalFont): Boolean {
                // Contents are compared with LocalFont's own equals.
                return oldItem == newItem
            }

        }

        class LocalFontVH(binding: FragmentLocalFontsListDialogItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
            val nameView = binding.text
            companion object {
                const val ITEM_TYPE = 0
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return LocalFontVH(FragmentLocalFontsListDialogItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as LocalFontVH
            with(getItem(position)) font@{
                with(holder.nameView) {
                    // Drops any folder part and the last extension, so "a/Roboto.ttf" shows
                    // "Roboto". A name with no dot is kept whole, because substringBeforeLast then
                    // returns its default.
                    setText(fileName.substringAfterLast("/").substringBeforeLast(".", fileName.substringAfterLast("/")))
                    try {
                        // The path is rebuilt under "fonts/", and an IOException is logged while
                        // the row keeps its current typeface.
                        setTypeface(Typeface.createFromAsset(context.assets, "fonts/$fileName"))
                    } catch (e: IOException) {
                        Log.d("PhotoMarker", "${e}")
                    }
                    setOnClickListener {
                        // The font@ label passes the bound LocalFont, not the TextView that is the
                        // receiver here.
                        clickListener(this@font)
                    }
                }
            }
        }
    }
}
