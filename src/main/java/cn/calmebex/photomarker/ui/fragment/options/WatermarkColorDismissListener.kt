/*
 * Cancel handler of setWaterMarkColor's dialog; it dismisses without changing the watermark.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.content.DialogInterface

object WatermarkColorDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // do nothing else
        dialog!!.dismiss()
    }

}
