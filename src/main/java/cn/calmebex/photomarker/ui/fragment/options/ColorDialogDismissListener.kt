/*
 * Cancel handler for the background color dialog; it only dismisses that dialog.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.content.DialogInterface

object ColorDialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
