package clicks

import android.view.View
import base.BaseFragment

/**
 * A toolbar back button: hands the click to the screen's own back handling.
 */
class BackClickListener(private val fragment: BaseFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Goes through the same method as the system back press, so a screen's override applies to
        // both.
        fragment.onBackPressed()
    }
}
