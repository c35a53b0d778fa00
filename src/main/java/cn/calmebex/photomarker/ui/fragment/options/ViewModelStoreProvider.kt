/*
 * Returns the activity's view model store, so fragments that use it share one ShareViewModel
 * instance.
 */
package cn.calmebex.photomarker.ui.fragment.options

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
