/*
 * Bottom-sheet editor for the text of one watermark held in the activity-scoped ShareViewModel.
 * onCreate reads the "index" argument and fetches that watermark. onViewCreated fills the text
 * field, focuses it and shows the keyboard. Confirm and dismissal both write the trimmed text back
 * and call notifyChanged so observers of the shared model refresh.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.fragment.app.activityViewModels
import cn.calmebex.photomarker.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import photo.app.base.model.WaterMark
import photo.app.base.ui.options.dialog.CancelClickListener
import photo.app.base.util.ShowSoftInputRunnable
import photo.app.base.viewmodel.ShareViewModel

class EditWaterMarkFragment : BottomSheetDialogFragment() {

  companion object {
    private const val TAG = "EditWaterMarkFragment"
  }

  /**
   * Stays 0 when no arguments are passed, and wm then stays null.
   */
  private var index = 0
  private var wm: WaterMark? = null
  private lateinit var et: TextInputEditText

  /**
   * Scoped to the host activity, so this sheet edits the same watermark and photo objects the
   * other screens observe.
   */
  private val shareViewModel: ShareViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      index = it.getInt("index")
      wm = shareViewModel.getWaterMark(index)
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // NOT_TOUCH_MODAL lets touches outside the sheet reach the windows behind it, and clearing the
    // dim keeps the photo fully visible while typing.
    dialog.window?.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    )
    dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    return dialog
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.layout_wm_edit_text, container, false)
  }

  /**
   * Runs on every dismissal, including swipe and back, so the typed text is applied even when
   * confirm was never pressed.
   */
  override fun onDismiss(dialog: DialogInterface) {
    val value = requireView().findViewById<TextInputEditText>(R.id.et_water_text).text.toString().trim()
    if (value.isEmpty()) {
      val waterMark = wm!!
      shareViewModel.photo.value?.setWaterMark(waterMark)
      shareViewModel.notifyChanged()
    } else {
      // Notifies only on a real change, so after confirm has already stored the same text this
      // branch does nothing more.
      if (value != wm?.text) {
        wm?.text = value
        shareViewModel.notifyChanged()
      }
    }
    super.onDismiss(dialog)
  }

  private fun initView(view: View) {


    //设置水印文字的值
    requireView().findViewById<TextInputEditText>(R.id.et_water_text).setText(wm?.text)
    //文本框获取焦点,并把光标移动到文本最后
    requireView().findViewById<TextInputEditText>(R.id.et_water_text).requestFocus()
    // Moves the cursor to the end of the prefilled text, e.g. to position 5 for a five-character
    // text.
    requireView().findViewById<TextInputEditText>(R.id.et_water_text).setSelection(requireView().findViewById<TextInputEditText>(R.id.et_water_text).text!!.length)
    requireView().findViewById<TextInputEditText>(R.id.et_water_text).requestFocus()
    //显示键盘
    requireView().findViewById<TextInputEditText>(R.id.et_water_text).postDelayed(ShowSoftInputRunnable(requireView().findViewById<TextInputEditText>(R.id.et_water_text)), 200)

    //点击确认按钮
    view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
      // Trimmed, so text made only of spaces counts as empty.
      val value = requireView().findViewById<TextInputEditText>(R.id.et_water_text).text.toString().trim()
      if (value.isEmpty()) {
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
        builder.setTitle(R.string.alert_title)
          .setMessage(R.string.wm_input_text_is_empty)
          .setNegativeButton(R.string.tips_cancel, CancelClickListener)
          .setPositiveButton(R.string.tips_ok) { dialog, which ->
            wm?.text = value
            shareViewModel.notifyChanged()
            dialog.dismiss()
            // Closing the sheet runs onDismiss, which reads the now-empty field and takes its
            // empty branch.
            this.dismiss()
          }
          .setCancelable(false)
          .show()
      } else {
        wm?.text = value
        shareViewModel.notifyChanged()
        this.dismiss()
      }
    }

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs here because initView uses requireView, which needs the inflated view.
    initView(view)
  }

}
