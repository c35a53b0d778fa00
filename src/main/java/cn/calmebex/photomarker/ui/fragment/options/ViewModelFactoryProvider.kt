/*
 * Supplies the host activity's default view model factory to createViewModelLazy. requireActivity
 * throws if this is called before the fragment is attached.
 */
package cn.calmebex.photomarker.ui.fragment.options

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
