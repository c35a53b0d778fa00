package base

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.history.viewmodel.MainViewModel

/**
 * Base of the app's screens: the view is set up through initView, then restoreInstanceState when
 * the fragment comes back from a saved state, then initObservers. Back goes to onBackPressed.
 */
abstract class BaseFragment : Fragment() {

    /**
     * The photos and watermark under edit, shared by all screens of the activity.
     */
    val viewModel: MainViewModel by activityViewModels()

    /**
     * True when the fragment was created again from a saved state.
     */
    var isRecreated = false
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before initView so that overrides of initView and restoreInstanceState can already
        // read it.
        isRecreated = savedInstanceState != null
        // Tied to the view lifecycle, so the callback goes away with the view. A fragment in the
        // back stack without a view never takes the back press.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onBackPressed()
                }
            })
        initView(view)
        // Runs after initView, so the saved state is applied to views that already exist.
        savedInstanceState?.let { restoreInstanceState(it) }
        initObservers()
    }

    open fun initView(view: View) {}

    open fun restoreInstanceState(savedInstanceState: Bundle) {}

    open fun initObservers() {}

    open fun onBackPressed() {
        findNavController().navigateUp()
    }
}
