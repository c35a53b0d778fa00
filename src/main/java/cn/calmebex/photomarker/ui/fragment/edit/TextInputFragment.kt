/*
 * Lets the user edit the text of the watermark held in the activity-scoped shared view model, and
 * offers a dropdown of texts entered before. onCreate takes the watermark from the view model and
 * builds the history file path. onViewCreated styles the field from the watermark's bold and
 * italic flags, pushes every text change back into the watermark and asks the view model to
 * refresh. The history is read from a JSON file only when the drop icon is tapped while the
 * in-memory list is empty, and the current non-blank text is added and written back when the
 * fragment is destroyed.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.InputHistory
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.textfield.TextInputEditText
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import viewmodel.EditShareViewModel
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TextInputFragment : Fragment() {

    val shareViewModel : EditShareViewModel by activityViewModels()

    /**
     * In-memory history: filled from the file on the first drop-icon tap and extended in
     * saveHistory, and its items list backs the popup adapter.
     */
    var inputHistory = InputHistory()

    val moshi: Moshi = Moshi.Builder().build()

    /**
     * Absolute path of the JSON history file, set in onCreate, so methods that read it must run
     * after that.
     */
    lateinit var filename: String

    private lateinit var et: TextInputEditText

    lateinit var imgDrop: ImageView

    private var listPopupWindow: ListPopupWindow? = null

    /**
     * Watermark being edited, taken from the view model in onCreate; onViewCreated assumes it is
     * not null.
     */
    private var wm: WaterMark?=null

    private fun saveHistory(l:String) {
        // persist the history off the main thread
        GlobalScope.launch(Dispatchers.IO) {
            // History is capped at 50 entries. At the cap a new entry drops the oldest item at
            // index 0, so 50 items plus a new text become items 1..49 followed by the new one,
            // still 50. A text already present is never added again, in either branch.
            if (inputHistory.items.size >= 50) {
                if (!inputHistory.items.contains(l)) {
                    val list: MutableList<String> = ArrayList()
                    list.addAll(inputHistory.items.subList(1,inputHistory.items.size))
                    list.add(l)
                    inputHistory.items = list
                }
            } else {
                if (!inputHistory.items.contains(l)) {
                    inputHistory.items.add(l)
                }
            }
            // The whole history is serialized and overwrites the file; JSON and I/O failures are
            // ignored.
            val jsonAdapter: JsonAdapter<InputHistory> = moshi.adapter(InputHistory::class.java)

            try {
                val myHistory = jsonAdapter.toJson(inputHistory)
                File(filename).writeText(myHistory)
            } catch (e: JsonDataException) {
            } catch (e: IOException) {
            }
        }
    }

    private fun showList() {
        // 显示列表
        if (inputHistory.items.isNotEmpty()) {
            // The popup and its adapter are built once and reused, so later calls only set the
            // offset and show it again.
            if (listPopupWindow == null) {
                listPopupWindow =
                    ListPopupWindow(requireContext(), null, R.attr.listPopupWindowStyle)

                val adapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_list_item_1,
                    inputHistory.items
                )

                listPopupWindow!!.setAdapter(adapter)
                listPopupWindow!!.anchorView = et

                listPopupWindow!!.isModal = true
                // Picking an entry replaces the field's text, which also fires the text watcher
                // and so updates the watermark, then moves the cursor to the end.
                listPopupWindow!!.setOnItemClickListener { _, _, position, _ ->
                    et.setText(inputHistory.items[position])
                    et.setSelection(inputHistory.items[position].length)
                    listPopupWindow!!.dismiss()
                }
            }
            listPopupWindow!!.verticalOffset = 48
            listPopupWindow!!.show()
        }
    }

    private fun onDropIconClick(view: View) {
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The soft keyboard is hidden before the history list opens.
        imm.hideSoftInputFromWindow(et.windowToken, 0)
        // Uses the in-memory history when it has entries. Otherwise it reads the file and shows
        // the list only if parsing succeeds, so a missing, empty or malformed file shows nothing.
        if (inputHistory.items.isNotEmpty()) {
            showList()
        } else {
            // A file that does not exist yet, for example before any history has been saved, is
            // treated as empty.
            val historyFile = File(filename)
            val myHistory = if (historyFile.exists()) historyFile.readText() else ""
            if (myHistory.isNotEmpty()) {
                val jsonAdapter: JsonAdapter<InputHistory> = Moshi.Builder().build().adapter(InputHistory::class.java)
                try {
                    inputHistory = jsonAdapter.fromJson(myHistory)!!
                    showList()
                } catch (e: JsonDataException) {
                } catch (e: IOException) {
                }

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_text_input, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wm = shareViewModel.waterMark.d()

        filename = requireContext().filesDir.absolutePath + "/input_history.dat"

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        et = view.findViewById(R.id.tet_wm_text)
        // The watermark's own typeface is used with BOLD or NORMAL, but italic switches to
        // MONOSPACE: italic alone gives MONOSPACE ITALIC, and bold with italic gives MONOSPACE
        // BOLD_ITALIC.
        var typeface = Typeface.DEFAULT
        if (wm!!.typeface != null) {
            typeface = wm!!.typeface!!
        }
        var style = if (wm!!.isBold) Typeface.BOLD else Typeface.NORMAL
        if (wm!!.isItalic) {
            style = Typeface.ITALIC
            typeface = Typeface.MONOSPACE
        }
        if (wm!!.isItalic && wm!!.isBold) {
            style = Typeface.BOLD_ITALIC
            typeface = Typeface.MONOSPACE
        }
        et.typeface = Typeface.create(typeface, style)
        et.setText(wm?.getText().toString())
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each change writes the full text into the watermark and triggers a refresh in the
            // shared view model.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                wm?.setText(s.toString())
                shareViewModel.refreshWaterMark()
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        lifecycleScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                imgDrop.visibility = View.VISIBLE
            }
        }
        // The drop icon starts hidden and is made visible by the coroutine above once it runs on
        // the main thread.
        imgDrop = view.findViewById(R.id.iv_wm_input_drop_icon)
        imgDrop.visibility = View.GONE
        imgDrop.setOnClickListener(this::onDropIconClick)
        et.requestFocus()
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et, 0)
    }


    override fun onDestroy() {
        val l: String = et.text.toString()
        // Blank or whitespace-only text is not saved; saved text keeps its original spacing.
        if (l.trim().isNotEmpty()) {
            saveHistory(l)
        }
        super.onDestroy()
    }

    companion object {
        const val TAG="TextInputFragment"
    }
}
