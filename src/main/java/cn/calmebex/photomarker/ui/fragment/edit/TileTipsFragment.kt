/*
 * Dialog that shows two tip images chosen by whether the locale is Chinese and closes on the OK
 * button. It stores the checkbox state as the TILE_TIPS_SHOW flag in the private "options"
 * preferences each time the box is toggled.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import cn.calmebex.photomarker.R
import coil.load
import app.bitmap.isChineseLocale

class TileTipsFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_tile_tips, container, false)
        return view

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isChinese = isChineseLocale()
        val ivTips1=view.findViewById<ImageView>(R.id.iv_tile_tips_1)!!
        // Coil loads the drawable for the current language into each image view.
        ivTips1.load(if(isChinese) R.drawable.preview_toolbar else R.drawable.preview_toolbar_en)
        val ivTips2=view.findViewById<ImageView>(R.id.iv_tile_tips_2)!!
        ivTips2.load(if(isChinese) R.drawable.all_wm else R.drawable.all_wm_en)
        val okButton=view.findViewById<Button>(R.id.btn_tile_tips_ok)!!
        okButton.setOnClickListener(this::onOkButtonClick)
        val noAlertcb=view.findViewById<CheckBox>(R.id.cb_tile_tips_show)!!
        // The box is reset to unchecked before its listener is attached, so opening the dialog
        // writes no preference; only a user toggle does.
        noAlertcb.isChecked=false
        noAlertcb.setOnCheckedChangeListener(this::onShowTipsCheckedChange)

    }

    override fun onStart() {
        super.onStart()
    }

    private fun onOkButtonClick(view: View) {
        dismiss()
    }

    private fun onShowTipsCheckedChange(buttonView: CompoundButton?, isChecked: Boolean) {
        // apply() writes asynchronously, and each toggle overwrites the previous value, so the
        // stored flag matches the box's last state.
        requireContext().getSharedPreferences("options", Context.MODE_PRIVATE).edit().putBoolean("TILE_TIPS_SHOW",isChecked).apply()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TileTipsFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
