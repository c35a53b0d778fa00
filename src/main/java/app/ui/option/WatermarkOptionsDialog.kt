/*
 * Shows a bottom sheet of watermark settings for the photo held in the activity-scoped
 * MainViewModel, and opens the matching editor for a chosen watermark. onViewCreated reads the
 * selected photo once to set up checkboxes for the address, date, default text and image
 * watermarks, and wires each one to listener objects tagged 0 to 3. The text watermarks go to
 * WatermarkOptionsAdapter. The adapter calls back into onOptionChecked, which changes the photo in
 * place, and into onOptionEdit, which routes through showWatermarkEditor.
 */
package app.ui.option

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.WatermarkOptionsAdapter
import app.history.WatermarkEditFragment
import app.history.viewmodel.MainViewModel
import app.ui.listener.FragmentCallback
import app.ui.listener.MultiCallback
import app.ui.listener.SizePreviewChangeListener
import app.view.binding.PhotoSettingsBinding
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.ImageWaterMark
import cn.calmebex.photomarker.ui.fragment.options.ImageWaterMarkEditFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WatermarkOptionsDialog : BottomSheetDialogFragment(),
    WatermarkOptionsAdapter.OptionListener {

    /**
     * Obtained from the activity, so the same instance and selected photo are shared with the
     * activity and any fragment that asks for it the same way.
     */
    val viewModel: MainViewModel by activityViewModels()
    /**
     * Created on first use in onViewCreated and kept for the dialog's lifetime, so a recreated
     * view gets the same adapter again.
     */
    val optionsAdapter by lazy { WatermarkOptionsAdapter() }
    @JvmField
    var binding: PhotoSettingsBinding? = null
    /**
     * Registered in a field initializer, so registration happens at construction, before the
     * fragment is created, as the Activity Result API requires. The unchecked cast lets
     * MultiCallback be passed as a Boolean result callback.
     */
    @Suppress("UNCHECKED_CAST")
    private val resultLauncher = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), MultiCallback(this) as androidx.activity.result.ActivityResultCallback<Boolean>)

    /**
     * Opens the editor for the watermark at [position] and closes this sheet.
     */
    override fun onOptionEdit(position: Int) {
        // The editor is shown on the parent FragmentManager, not on this sheet's child manager, so
        // dismissing the sheet right after does not remove the editor.
        showWatermarkEditor(position)
        super.dismiss()
    }

    /**
     * Enables or disables the text watermark at [position].
     */
    override fun onOptionChecked(checked: Boolean, position: Int) {
        // Requires a selected photo whose text watermark list is not null. The enabled flag
        // changes on the live object, and a position at or past the end, such as 3 in a list of 3,
        // is ignored.
        val textWatermarks = viewModel.selectedPhoto.value?.textWatermarks
        if (textWatermarks!!.isNotEmpty() && position < viewModel.selectedPhoto.value?.textWatermarks!!.size) {
            viewModel.selectedPhoto.value?.textWatermarks?.get(position)?.enabled = checked
            viewModel.resetSaveStatus()
        }
    }

    // -2 is the date watermark, -1 the address watermark, other positions index the text watermarks
    fun showWatermarkEditor(position: Int) {
        val selectedPhoto = viewModel.selectedPhoto

        // Resolves the target. A missing date or address watermark, or an index at or past the
        // list end, returns without opening anything; the size!! requires the text list to exist.
        val target = when (position) {
            -2 -> selectedPhoto.value?.dateWatermark
            -1 -> selectedPhoto.value?.addressWatermark
            else -> {
                val textWatermark = selectedPhoto.value?.textWatermarks?.size!!
                if (position < textWatermark) {
                    selectedPhoto.value?.textWatermarks?.get(position)
                } else {
                    null
                }
            }
        } ?: return
        // Stored in the shared view model before any editor is shown; neither editor receives the
        // watermark through its arguments.
        viewModel.setWatermark(target)
        val isDifferentClass: Boolean

        // Image watermarks get their own editor, and every other target type uses
        // WatermarkEditFragment.
        val clazz: Class<*> = when (target) {
            is ImageWaterMark -> {
                isDifferentClass = true
                ImageWaterMarkEditFragment::class.java
            }

            else -> {
                isDifferentClass = false
                WatermarkEditFragment::class.java
            }
        }

        // The tag equals the editor's simple class name, so each kind of editor has a single slot
        // in the parent manager.
        val editFragmentClassName = if (isDifferentClass) {
            "ImageWaterMarkEditFragment"
        } else {
            "WatermarkEditFragment"
        }

        val fm = getParentFragmentManager()
        try {
            val frag = fm.findFragmentByTag(editFragmentClassName)
            // A fragment found under the tag but of another type counts as absent, and a new
            // editor is created instead.
            var fFrag = if (clazz.isInstance(frag)) frag as BottomSheetDialogFragment else null
            if (fFrag == null) {
                if (clazz == WatermarkEditFragment::class.java) {
                    // WatermarkEditFragment gets an empty Bundle as arguments, while
                    // ImageWaterMarkEditFragment gets none.
                    fFrag = WatermarkEditFragment().apply {
                        arguments = Bundle()
                    }
                } else {
                    fFrag = ImageWaterMarkEditFragment()
                }
            } else {

                // An editor that is already added is left as it is, so repeated taps do not stack
                // editors.
                if (fFrag.isAdded == true) {
                    return
                }
            }
            fFrag.show(fm, editFragmentClassName)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding1 =
            PhotoSettingsBinding.inflate(inflater, container, false).also { binding = it }
        return binding1.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // FragmentCallback receives later photo changes, and the observer follows the fragment's
        // lifecycle rather than its view's.
        viewModel.selectedPhoto.observe(this@WatermarkOptionsDialog, FragmentCallback(this@WatermarkOptionsDialog))
        // One snapshot drives the whole initial setup; the photo!! uses below require a selected
        // photo when the view is created.
        val photo = viewModel.selectedPhoto.value
        binding!!.titleText.text = photo?.name

        view.findViewById<ConstraintLayout>(R.id.rl_wm_address)!!.apply {
            visibility = View.VISIBLE
            binding!!.checkBox1.apply {
                text = getString(R.string.setting_default_capture_address)
                // Checked only when the address is shown and has text. For example, showAddress
                // true with a null displayText gives length 0, so the box stays unchecked and its
                // edit button is hidden.
                isChecked = photo!!.showAddress && (photo.addressWatermark?.displayText?.length
                    ?: 0) > 0
            }

            binding!!.wmTextEditAddress.let {
                it.visibility = if (binding!!.checkBox1.isChecked) View.VISIBLE else View.GONE
            }
            // The listener is attached after isChecked is set, so the initial state does not fire
            // it; the date, default-text and image checkboxes keep the same order.
            binding!!.checkBox1.apply {
                setOnCheckedChangeListener(InvisibleWMCheckedListener(this@WatermarkOptionsDialog, 0))
            }

            binding!!.wmTextEditAddress.setOnClickListener(InvisibleWMClickListener(this@WatermarkOptionsDialog, 0))

        }

        view.findViewById<ConstraintLayout>(R.id.rl_wm_date)!!.apply {
            visibility = View.VISIBLE
            binding!!.checkBox2.isChecked = photo!!.showDate && (photo.dateWatermark?.displayText?.length
                ?: 0) > 0
            binding!!.wmTextEditDate.let {
                it.visibility = if (binding!!.checkBox2.isChecked) View.VISIBLE else View.GONE
            }
            binding!!.checkBox2.apply {
                setOnCheckedChangeListener(InvisibleWMCheckedListener(this@WatermarkOptionsDialog, 1))
                text = getString(R.string.setting_default_capture_date)
            }

            binding!!.wmTextEditDate.setOnClickListener(InvisibleWMClickListener(this@WatermarkOptionsDialog, 1))
        }

        // The text watermark list and its edit button appear or hide together, following
        // showDefaultText.
        if (photo!!.showDefaultText) {
            binding!!.recyclerView.visibility = View.VISIBLE
            binding!!.imageView.visibility = View.VISIBLE
        } else {
            binding!!.recyclerView.visibility = View.GONE
            binding!!.imageView.visibility = View.GONE
        }
        binding!!.checkBox3.isChecked = photo.showDefaultText
        binding!!.checkBox3.apply {
            setOnCheckedChangeListener(InvisibleWMCheckedListener(this@WatermarkOptionsDialog, 2))
            text = getString(R.string.setting_default_text_wm)
        }
        binding!!.imageView.setOnClickListener(InvisibleWMClickListener(this, 2))
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        binding!!.recyclerView.layoutManager = linearLayoutManager
        optionsAdapter.listener = this@WatermarkOptionsDialog
        viewModel.selectedPhoto.value?.let {
            optionsAdapter.photo = it
        }
        binding!!.recyclerView.adapter = optionsAdapter

        val root = binding!!.roundTextView
        root.setOnClickListener(SizePreviewChangeListener(this@WatermarkOptionsDialog))
        view.findViewById<ImageView>(R.id.iv_invisible_wm)!!.apply {
            setOnClickListener(InvisibleWMClickListener(this@WatermarkOptionsDialog, 3))
        }

        view.findViewById<CheckBox>(R.id.checkbox_invisible_wm)!!.apply {
            // Checked exactly when the photo already has a main watermark, and the edit icon's
            // visibility follows that state.
            isChecked = photo.mainWatermark != null
            view.findViewById<ImageView>(R.id.iv_invisible_wm)!!.apply {
                visibility = if (isChecked) View.VISIBLE else View.GONE
            }
            setOnClickListener({
            })
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    buttonView: CompoundButton?,
                    isChecked: Boolean,
                ) {
                    // Edits the snapshot photo in place: checking installs a new ImageWaterMark
                    // and unchecking drops the current one, so checking again does not bring back
                    // its earlier settings.
                    photo.mainWatermark = if (isChecked) {
                        ImageWaterMark()
                    } else {
                        null
                    }
                    view.findViewById<ImageView>(R.id.iv_invisible_wm)!!.apply {
                        visibility = if (isChecked) View.VISIBLE else View.GONE
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Hands the changed photo to its observers again, so the editor redraws it.
     */
    fun refresh() {
        viewModel.selectedPhoto.value?.let { viewModel.setSelectedPhoto(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view hierarchy is not kept alive; any binding!! use after this
        // point throws.
        binding = null
    }

    companion object {
        const val NO_VALUE = 0
    }
}
