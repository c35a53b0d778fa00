package cn.calmebex.photomarker.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view on a rounded background.
 */
class RoundTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        background = GradientDrawable().apply {
            cornerRadius = 16 * resources.displayMetrics.density
            setColor(Color.LTGRAY)
        }
    }
}
