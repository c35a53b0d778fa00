/*
 * Edits the watermark text with a typeface preview that follows the watermark's bold and italic
 * flags. Every keystroke is written into the shared watermark and resets the save status. A
 * dropdown offers earlier entries: onViewCreated reads a JSON history file on an IO thread, parses
 * it into InputHistory with Moshi, and shows the drop icon once the list is non-empty. Tapping the
 * icon opens a ListPopupWindow whose clicks go to HistoryItemClickListener. onDestroy hands
 * non-blank text to SaveHistoryAction on a background coroutine. onCreate must set mark and
 * filename before onViewCreated uses them.
 */
package app.history

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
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
import app.history.viewmodel.MainViewModel
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.InputHistory
import cn.calmebex.photomarker.dt.WaterMark
import com.google.android.material.textfield.TextInputEditText
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.EOFException
import java.io.File
import java.io.IOException

class TextInputFragment : Fragment() {

  /**
   * This is the same object held by the view model, so the text watcher's writes reach the shared
   * watermark directly.
   */
  private var mark: WaterMark? = null
  private val viewModel: MainViewModel by activityViewModels()
  private lateinit var imgDrop: ImageView
  lateinit var et: TextInputEditText
  lateinit var filename: String

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mark = viewModel.watermark.value
    // filesDir is app-private internal storage, so the history file is not visible to other apps.
    filename = "${requireContext().filesDir.absolutePath}/input_history.dat"
  }

  /**
   * The popup's ArrayAdapter wraps this list itself rather than a copy.
   */
  @JvmField
  var history = InputHistory()
  @JvmField
  val moshi = Moshi.Builder().build()

  override fun onDestroy() {
    val fullText = et.text.toString()
    // Whitespace-only text is not saved: "   " trims to "" and is skipped.
    if (fullText.trim().isNotEmpty()) {
      // lifecycleScope is cancelled during destroy, so the save is launched in a scope that
      // outlives the fragment; the text is captured before super.onDestroy.
      GlobalScope.launch(Dispatchers.IO) {
        SaveHistoryAction(this@TextInputFragment, fullText, null).invoke(this, null)
      }
    }
    super.onDestroy()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_text_input, container, false)
  }

  @SuppressLint("SetTextI18n")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val tet = view.findViewById<TextInputEditText>(R.id.tet_wm_text)!!
    et = tet
    var type: Typeface = Typeface.DEFAULT
    if (mark!!.typeface != null) {
      type = mark!!.typeface!!
    }
    // Later checks override earlier ones. Bold alone gives BOLD on the mark's typeface (or
    // DEFAULT). Italic alone gives ITALIC on MONOSPACE. Both flags give BOLD_ITALIC on MONOSPACE.
    var style = Typeface.NORMAL
    if (mark!!.bold) {
      style = Typeface.BOLD
    }
    if (mark!!.italic) {
      style = Typeface.ITALIC
      type = Typeface.MONOSPACE
    }
    if (mark!!.italic && mark!!.bold) {
      style = Typeface.BOLD_ITALIC
      type = Typeface.MONOSPACE
    }
    tet.typeface = Typeface.create(type, style)
    tet.setText(mark?.displayText.toString())
    tet.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
      }

      override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // p0 holds the whole current text, not just the change, so mark.text always mirrors the
        // field.
        mark?.text = p0.toString()
        viewModel.resetSaveStatus()
      }

      override fun afterTextChanged(p0: Editable?) {
      }

    })
    // A missing file raises FileNotFoundException, which is an IOException, so it is logged below
    // rather than crashing.
    lifecycleScope.launch(Dispatchers.IO) {
      try {
        val his = File(filename).readText()
        if (his.isEmpty()) {
          return@launch
        }
        val input = moshi.adapter(InputHistory::class.java).fromJson(his)
        if (input != null) {
          // Merges only into an empty list, so recreating the view while this fragment instance
          // survives does not duplicate entries.
          if (input.list.isNotEmpty() && history.list.isEmpty()) {
            history.list.addAll(input.list)
          }
        }
        if (history.list.isNotEmpty()) {
          // Visibility must be changed on the main thread.
          withContext(Dispatchers.Main) {
            imgDrop.visibility = View.VISIBLE
          }
        }

      } catch (e: EOFException) {
        // malformed history content is ignored without logging
      } catch (e: JsonEncodingException) {
      } catch (e: JsonDataException) {
      } catch (e: IOException) {
        Log.w("calmebex", "History read error.")
      }
    }
    // The icon starts hidden and becomes visible only after a non-empty history has loaded.
    imgDrop = view.findViewById<ImageView>(R.id.iv_wm_input_drop_icon)!!
    imgDrop.visibility = View.GONE
    imgDrop.setOnClickListener { showSuggestions() }
    et.requestFocus()
    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus is requested first, because showSoftInput targets the focused view.
    imm.showSoftInput(et, 0)
  }

  /**
   * Built on the first showSuggestions call, then reused.
   */
  lateinit var listPopupWindow: ListPopupWindow

  @SuppressLint("RestrictedApi")
  fun showSuggestions() {
    // With no history, tapping the icon does nothing.
    if (history.list.isNotEmpty()) {
      if (!::listPopupWindow.isInitialized) {
        listPopupWindow = ListPopupWindow(requireContext(), null, R.attr.listPopupWindowStyle, 0)
        listPopupWindow.apply {
          setAdapter(
            ArrayAdapter(
              requireContext(),
              android.R.layout.simple_list_item_1,
              history.list
            )
          )
          anchorView = et
          // Modal, so the popup takes input focus while it is shown.
          setModal(true)
          setOnItemClickListener(HistoryItemClickListener(this@TextInputFragment))
        }
      }
      listPopupWindow.apply {
        // The offset is in pixels, applied again on every show.
        verticalOffset = 48
        anchorView = et
        show()
      }
    }
  }

  companion object {
    const val defaultIndex = 0
  }
}
