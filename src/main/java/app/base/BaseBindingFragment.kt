package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * A fragment whose view is the root of the binding that createBinding inflates.
 */
abstract class BaseBindingFragment : Fragment() {

    /**
     * Implementations must not attach the view to container, because the fragment manager adds the
     * returned root.
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding itself is not kept here.
        return createBinding(inflater, container).root
    }
}
