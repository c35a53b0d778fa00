/*
 * Shows a bottom sheet of tips and closes itself when the shared save state or photo action
 * changes, or when most of its views are tapped. onViewCreated starts three coroutines in the
 * fragment's lifecycleScope, each collecting a LiveData of the activity-scoped MainViewModel as a
 * Flow. The first dismisses on Idle status, the second shows statusText only while photos are
 * selected and the status is Dismissed, and the third dismisses on a later Crop action. The view
 * binding exists only between onCreateView and onDestroyView.
 */
package cn.calmebex.photomarker.ui.fragment.others

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import app.history.viewmodel.MainViewModel
import app.history.viewmodel.MainViewModel.PhotoAction
import app.history.viewmodel.MainViewModel.SaveStatus
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.databinding.FragmentSaveTipsListDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Bottom sheet that closes itself once the shared save status is reset (Idle) or a later save
 * progress (Crop) arrives; it shares MainViewModel with its activity.
 */
class SaveTipsFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so status and action values set elsewhere in the activity reach this
     * sheet.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Cleared by the first value the action collector receives, which is the replayed current
     * value, so only later emissions can dismiss.
     */
    private var firstLaunch = true

    /**
     * Non-null only from onCreateView to onDestroyView; the !! accesses in onViewCreated depend on
     * that window.
     */
    var binding: FragmentSaveTipsListDialogBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSaveTipsListDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The collectors run in the fragment's lifecycleScope and can outlive the view, which is
        // why the visibility collector reaches the binding through safe calls.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // LiveData.asFlow replays the current value first, so an Idle status left from
            // earlier closes the sheet at once.
            viewModel.saveStatus.asFlow().collect { status ->
                if (status == SaveStatus.Idle) {
                    dismiss()
                }
            }
        }
        // The two-argument Html.fromHtml overload exists from API 24.
        binding!!.tipsText.text = Html.fromHtml(getString(R.string.str_title_tips_dig),
            Html.FROM_HTML_MODE_LEGACY
        )
        // Starts hidden until the combined flow below reports its first result.
        binding!!.statusText.visibility = View.INVISIBLE
        lifecycleScope.launch {
            // Emits once both flows have a value and again on every change of either. For example,
            // photos [p] with Dismissed gives true and VISIBLE, while photos [] with Dismissed, or
            // [p] with Idle, gives false and INVISIBLE.
            combine(
                viewModel.photos.asFlow(),
                viewModel.saveStatus.asFlow()
            ) { selected, status ->
                selected.isNotEmpty() && status == SaveStatus.Dismissed
            }.collect { shouldShowDialog ->
                binding?.statusText?.visibility = if (shouldShowDialog) View.VISIBLE else View.INVISIBLE
            }
        }
        binding!!.statusText.setOnClickListener {
        }

        binding!!.choiceText.setOnClickListener {
            dismiss()
        }
        binding!!.hintText.setOnClickListener {
        }
        binding!!.iconImage.setOnClickListener {
            dismiss()
        }
        binding!!.optionText.setOnClickListener {
            dismiss()
        }
        binding!!.actionButton.setOnClickListener {
            dismiss()
        }
        lifecycleScope.launch {
            // For example, if the current action is Crop when the sheet opens, that replayed Crop
            // is skipped and only a later Crop dismisses.
            viewModel.action.asFlow().collect { progress ->
                if (firstLaunch) {
                    firstLaunch = false
                } else if (progress == PhotoAction.Crop) {
                    dismiss()
                }
            }
        }
    }

}
