/*
 * Edits the text of the main watermark on the photo selected in the activity-scoped MainViewModel.
 * onViewCreated prefills the field from an existing watermark and asks for the soft keyboard. It
 * also wires OK to write the text into the photo's mainWatermark, creating one if absent, then
 * notify the optional InputListener and dismiss. The photo is read once through a lazy value, so
 * the dialog keeps editing that same object even if the selection changes while it is open.
 */
package cn.calmebex.photomarker.ui.dlg

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.history.viewmodel.MainViewModel
import app.ui.listener.SizePreviewChangeListener
import cn.calmebex.photomarker.R
import com.google.android.material.textfield.TextInputEditText
import cn.calmebex.photomarker.dt.WaterMark

class InvisibleWMInputDlg : DialogFragment() {
    private lateinit var editText: TextInputEditText
    private val viewModel by activityViewModels<MainViewModel>()
    /**
     * The first read happens during onViewCreated, and the selected photo must be non-null then or
     * the !! reads throw.
     */
    private val wmPhoto = lazy{viewModel.selectedPhoto.value}
    var listener:InputListener? = null
    companion object {
        @Suppress("unused")
        const val UNUSED_ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth)
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invisible_wm_input_dlg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText = view.findViewById<TextInputEditText>(R.id.tet_wm_invisible_text)!!
        val btnOK = view.findViewById<AppCompatButton>(R.id.btn_invisible_ok)!!
        // handler.DialogClickListener(this) does this once PrivacyPolicyTipsDlg, its other host,
        // builds
        btnOK.setOnClickListener {
            val photo = wmPhoto.value!!
            // Reuses the existing watermark, or creates one and attaches it to the photo so the
            // text written next is kept on it.
            val mark = photo.mainWatermark ?: WaterMark().also { photo.mainWatermark = it }
            mark.text = editText.text.toString()
            // Runs after the text is stored, so the host can read it from the photo; a null
            // listener simply goes on to dismiss.
            listener?.onConfirm()
            dismiss()
        }
        val btnCancel = view.findViewById<AppCompatButton>(R.id.btn_invisible_cancel)!!
        btnCancel.setOnClickListener(SizePreviewChangeListener(this))

        val mwm = wmPhoto.value!!.mainWatermark
        if(mwm!=null){
            view.findViewById<TextInputEditText>(R.id.tet_wm_invisible_text)!!.run {
                // The prefill uses displayText of the existing watermark, while OK writes to text.
                setText(mwm.displayText)
            }
        }
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view.findViewById(
            R.id.tet_wm_invisible_text), 0)

        // The earlier showSoftInput call can run before the field has focus. After 500 ms this
        // block focuses the field, repeats the request and puts the cursor after any prefilled
        // text, for example at 6 for a six-character value.
        editText.postDelayed({
            editText.requestFocus()
            val imm =  requireActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
            editText.setSelection(editText.text!!.length)
        }, 500)



    }

    /**
     * Implemented by whichever host sets listener; onConfirm fires only after OK has stored the
     * text.
     */
    interface InputListener{
        fun onConfirm()
        fun onCancel()
    }
}
