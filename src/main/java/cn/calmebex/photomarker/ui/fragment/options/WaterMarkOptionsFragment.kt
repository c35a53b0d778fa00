/*
 * Shows a bottom sheet of watermark options for the photo held in the activity-scoped
 * EditShareViewModel and writes each change back to it. onCreateView builds a
 * WaterMarkOptionsBinding. onViewCreated starts observing the photo live data and calls initView,
 * which sets every control from the current photo before attaching its listeners. Handlers change
 * the photo in the live data, call save(), and often dismiss the sheet. Edit requests go through
 * editWM, which stores the chosen watermark as the editing one and then opens an editor dialog on
 * the parent fragment manager.
 */
package cn.calmebex.photomarker.ui.fragment.options

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.ImageWaterMark
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.dlg.InvisibleWMInputDlg
import cn.calmebex.photomarker.ui.fragment.edit.WatermarkEditFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import j2.EditShareViewModel
import w1.WaterMarkAdapter
import x1.WaterMarkOptionsBinding

/**
 * The fragment is also the adapter's listener, so row edit clicks and row check changes come back
 * as onEditClick and onCheckChanged with the row position.
 */
class WaterMarkOptionsFragment : BottomSheetDialogFragment(), WaterMarkAdapter.Listener {
    private val shareViewModel: EditShareViewModel by activityViewModels()
    private var _binding:WaterMarkOptionsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * IllegalStateException because _binding is null.
     */
    private val binding get() = checkNotNull(_binding)
    private lateinit var layout: View

    /**
     * Created once per fragment instance on first access, so the same adapter is reused if the
     * view is rebuilt.
     */
    val adapter: WaterMarkAdapter by lazy {
        WaterMarkAdapter()
    }

    /**
     * Registered as a field so the launcher exists before the fragment is created; the grant
     * result is routed to onMediaLocationResult.
     */
    private val requestMediaLocation =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onMediaLocationResult(granted)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false, so the container only supplies layout
        // params and the dialog attaches the root itself.
        val root = inflater.inflate(R.layout.fragment_water_mark_options_list_dialog, container, false)
        // Every view of the layout is required
        fun <T : View> requireChild(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // The root cast requires the layout's top view to be a NestedScrollView, otherwise a
        // ClassCastException is thrown here.
        _binding = WaterMarkOptionsBinding(
            root = root as NestedScrollView,
            btvOptionDefault = requireChild(R.id.btv_option_default),
            checkboxInvisibleWm = requireChild(R.id.checkbox_invisible_wm),
            checkboxWmAddress = requireChild(R.id.checkbox_wm_address),
            checkboxWmDate = requireChild(R.id.checkbox_wm_date),
            ivInvisibleWm = requireChild(R.id.iv_invisible_wm),
            ivWmTextAdd = requireChild(R.id.iv_wm_text_add),
            rlInvisibleWm = requireChild(R.id.rl_invisible_wm),
            rlWmAddress = requireChild(R.id.rl_wm_address),
            rlWmDate = requireChild(R.id.rl_wm_date),
            rlWmTextTitle = requireChild(R.id.rl_wm_text_title),
            rlWmTextTitleCheck = requireChild(R.id.rl_wm_text_title_check),
            tvFragmentTitle = requireChild(R.id.tv_fragment_title),
            tvOptionPhotoTitle = requireChild(R.id.tv_option_photo_title),
            wmOptionsList = requireChild(R.id.wm_options_list),
            wmTextEditAddress = requireChild(R.id.wm_text_edit_address),
            wmTextEditDate = requireChild(R.id.wm_text_edit_date),
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The photo is observed with the fragment itself as lifecycle owner; each non-null update
        // is pushed to the adapter by onPhotoChanged.
        shareViewModel.photoLiveData.observe(this) { photo ->
            onPhotoChanged(photo)
        }
        initView(view)
    }

    /**
     * Opens the same non-cancelable input dialog as checking the box, but with no listener, so its
     * outcome does not update the checkbox or icon here.
     */
    private fun onInvisibleWmClick(view: View){
        val iwInput = InvisibleWMInputDlg()
        iwInput.show(childFragmentManager,"invisible wm input")
        iwInput.isCancelable=false
    }

    @SuppressLint("RestrictedApi")
    private fun initView(view: View) {
        // initView needs a photo in the live data: after the nullable title below, photo!! throws
        // if it is null.
        val photo = shareViewModel.photoLiveData.value

        binding.tvFragmentTitle.text = photo?.name

        val rlLocation = view.findViewById<ConstraintLayout>(R.id.rl_wm_address)
            rlLocation.visibility = View.VISIBLE
            binding.checkboxWmAddress.text = getString(R.string.setting_default_capture_address)
            // The box is checked only when the address is enabled and its watermark has non-empty
            // text; an enabled address with empty or null text shows unchecked.
            binding.checkboxWmAddress.isChecked = photo!!.addressEnabled && (photo.addressWm?.text?.isNotEmpty() == true)
            binding.wmTextEditAddress.visibility = if (binding.checkboxWmAddress.isChecked) {
            View.VISIBLE
        } else {
            View.GONE
        }


        // Attached after isChecked is set, so the initial value does not call
        // onAddressCheckedChange, which would save and dismiss the sheet.
        binding.checkboxWmAddress.setOnCheckedChangeListener{
                buttonView, isChecked -> onAddressCheckedChange(buttonView, isChecked)
        }

        // The address edit view passes -1 to editWM, while the date edit view passes -2; adapter
        // rows pass their own non-negative positions.
        binding.wmTextEditAddress.setOnClickListener {
            onEditImageClick(it)
        }


        binding.rlWmTextTitle.visibility = View.VISIBLE
        binding.checkboxWmDate.isChecked = photo.dateEnabled && (photo.dateWm?.text?.isNotEmpty() == true)
        binding.wmTextEditDate.visibility = if (binding.checkboxWmDate.isChecked) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.checkboxWmDate.setOnCheckedChangeListener{
                buttonView, isChecked -> onDateCheckedChange(buttonView, isChecked)
        }
        binding.checkboxWmDate.text = getString(R.string.setting_default_capture_date)

        binding.wmTextEditDate.setOnClickListener {
            onEditTextClick(it)
        }

        // The list and the add icon are shown or hidden together, following textEnabled;
        // onTextCheckedChange repeats this rule when the box is toggled.
        if( photo.textEnabled ){
            binding.wmOptionsList.visibility = View.VISIBLE
            binding.ivWmTextAdd.visibility = View.VISIBLE
        }
        else{
            binding.wmOptionsList.visibility = View.GONE
            binding.ivWmTextAdd.visibility = View.GONE
        }
        binding.rlWmTextTitleCheck.isChecked = photo.textEnabled

        binding.rlWmTextTitleCheck.setOnCheckedChangeListener {
                buttonView, isChecked -> onTextCheckedChange(buttonView, isChecked)
        }
        binding.rlWmTextTitleCheck.text = getString(R.string.setting_default_text_wm)
        // The add icon appends a new empty text watermark to the list.
        binding.ivWmTextAdd.setOnClickListener{
            // With a null photo the safe call adds nothing, yet save and the full adapter refresh
            // still run.
            shareViewModel.photoLiveData.value?.waterMarks?.add(WaterMark())
            shareViewModel.save()
            adapter.notifyDataSetChanged()
        }


        // Set the adapter
        with(binding.wmOptionsList) {
            layoutManager = LinearLayoutManager(this@WaterMarkOptionsFragment.context).also { it.orientation=LinearLayoutManager.VERTICAL }
            // The listener and photo are set before the adapter is attached, so the first layout
            // already has data and callbacks.
            this@WaterMarkOptionsFragment.adapter.listener=this@WaterMarkOptionsFragment
            if( null != shareViewModel.photoLiveData.value ){
                this@WaterMarkOptionsFragment.adapter.photo = shareViewModel.photoLiveData.value!!
            }
            adapter = this@WaterMarkOptionsFragment.adapter
        }

        binding.btvOptionDefault.setOnClickListener {
            onSetDefaultClick(it)
        }

        view.findViewById<ImageView>(R.id.iv_invisible_wm).setOnClickListener{
            onInvisibleWmClick(it)
        }
        // Checked means the photo already holds an invisible mark; the edit icon is visible only
        // in that case.
        view.findViewById<CheckBox>(R.id.checkbox_invisible_wm).isChecked = photo.invisibleWm != null
        view.findViewById<View>(R.id.iv_invisible_wm).visibility = if( view.findViewById<CheckBox>(R.id.checkbox_invisible_wm).isChecked ) View.VISIBLE else View.GONE
        view.findViewById<CheckBox>(R.id.checkbox_invisible_wm).setOnClickListener{ onNoOpClick(it) }
        // Setting isChecked inside onInputCleared re-enters this listener with false, which clears
        // invisibleWm and saves. onInputSaved sets a box that is already checked, which fires no
        // change.
        view.findViewById<CheckBox>(R.id.checkbox_invisible_wm).setOnCheckedChangeListener { buttonView, isChecked ->
            val iwInput = InvisibleWMInputDlg()
            iwInput.setListener(object :
                InvisibleWMInputDlg.Listener {
                override fun onInputCleared() {
                    view.findViewById<CheckBox>(R.id.checkbox_invisible_wm).isChecked = false
                    view.findViewById<View>(R.id.iv_invisible_wm).visibility = View.GONE
                }

                override fun onInputSaved() {
                    view.findViewById<CheckBox>(R.id.checkbox_invisible_wm).isChecked = true
                    view.findViewById<View>(R.id.iv_invisible_wm).visibility = View.VISIBLE
                }

            })
            // Checking opens a non-cancelable dialog that must end in save or clear; unchecking
            // drops the mark on the current photo from the live data and saves it.
            if( isChecked ) {
                iwInput.show(childFragmentManager, "invisible wm input")
                iwInput.isCancelable = false
            }
            else {
                shareViewModel.photoLiveData.value?.invisibleWm = null
                shareViewModel.save()
            }
        }
    }

    /**
     * Turning the text option on or off also makes sure at least one WaterMark exists, so the list
     * has a row to show. checkNotNull throws if the photo or its list is null.
     */
    private fun onTextCheckedChange(buttonView: CompoundButton?, checked: Boolean) {
        shareViewModel.photoLiveData.value?.textEnabled = checked
        if( checkNotNull(shareViewModel.photoLiveData.value?.waterMarks).isEmpty() ) {
            shareViewModel.photoLiveData.value?.waterMarks?.add(WaterMark())
        }
        shareViewModel.save()
        if( checked ){
            binding.wmOptionsList.visibility = View.VISIBLE
            binding.ivWmTextAdd.visibility = View.VISIBLE
        }
        else{
            binding.wmOptionsList.visibility = View.GONE
            binding.ivWmTextAdd.visibility = View.GONE
        }
    }

    /**
     * Only the date mark, the address mark and the first text watermark are reset before the photo
     * is stored as the default. Further text watermarks keep their values.
     */
    private fun onSetDefaultClick(view: View){
        val photo = shareViewModel.photoLiveData.value!!
        photo.dateWm?.reset()
        photo.addressWm?.reset()
        if( photo.waterMarks.isNotEmpty() ) {
            photo.waterMarks[0].reset()
        }
        photo.saveAsDefault()
        Toast.makeText(requireContext(), R.string.tips_set_default, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    /**
     * Each toggle saves at once and closes the sheet, so it is rebuilt from the saved photo the
     * next time it opens.
     */
    private fun onDateCheckedChange(buttonView: CompoundButton?, checked: Boolean) {
        val photo = shareViewModel.photoLiveData.value!!
        photo.dateEnabled = checked
        shareViewModel.save()
        dismiss()
    }

    private fun onAddressCheckedChange(buttonView: CompoundButton?, checked: Boolean) {
        val photo = shareViewModel.photoLiveData.value!!
        photo.addressEnabled = checked
        shareViewModel.save()
        dismiss()
    }

    /**
     * A null photo is ignored and leaves the adapter on its last photo; otherwise the whole list
     * is redrawn.
     */
    private fun onPhotoChanged(photo: WMPhoto?) {
        if( null != photo ){
            adapter.photo = photo
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * On grant the address mark is enabled, saved and the sheet closed, as a normal check would
     * do.
     */
    private fun onMediaLocationResult(granted: Boolean) {
        if( granted ){
            val photo = shareViewModel.photoLiveData.value!!
            photo.addressEnabled = true
            shareViewModel.save()
            dismiss()
        }
        else{
            // Unchecking here fires onAddressCheckedChange, which sets addressEnabled to false,
            // saves and dismisses the sheet before the rationale branch below runs.
            binding.checkboxWmAddress.isChecked = false
            if( shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Snackbar.make(layout, layout.context.getString(R.string.permission_media_location_tips),Snackbar.LENGTH_SHORT)
            }
            else {
                // Both buttons only close the dialog; neither opens settings.
                MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                    .setTitle(R.string.grant_permission_title)
                    .setMessage(R.string.permission_media_location_tips)
                    .setNegativeButton(R.string.tips_cancel) { dialog, which -> dismissDialog(dialog, which) }
                    .setPositiveButton(R.string.tips_ok) { dialog, which -> dismissDialog(dialog, which) }
                    .setCancelable(true)
                    .show()
            }
        }
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        if( null != dialog ){
            dialog.dismiss()
        }
    }

    /**
     * Opens this app's system details page. NEW_TASK lets the settings screen start in its own
     * task.
     */
    fun goToSettings() {
        val packageName = requireContext().packageName
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packageName")
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * True only when ACCESS_MEDIA_LOCATION is already granted to this app.
     */
    private fun haveLocationPermission() = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.ACCESS_MEDIA_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * The sheet is dismissed first, then the view model is told to drop the current edit.
     */
    private fun onCancelClick(view: View){
        this.dismiss()
        shareViewModel.cancelEdit()
    }

    /**
     * Intentionally empty; the invisible-mark checkbox reacts only through its checked-change
     * listener.
     */
    private fun onNoOpClick(view: View){

    }
    private fun onEditImageClick(view: View) {
        editWM(-1)
        this.dismiss()
    }

    override fun onEditClick(position: Int) {
        editWM(position)
        this.dismiss()
    }

    private fun onEditTextClick(view: View) {
        editWM(-2)
        this.dismiss()
    }

    /**
     * A null result from getWaterMark opens nothing. Both branches set the editing watermark
     * before showing the editor, so the editor finds it in the shared view model; only the dialog
     * class depends on whether it is an ImageWaterMark.
     */
    private fun editWM(position:Int){
        val waterMark = shareViewModel.getWaterMark(position)
        if( null != waterMark ) {
            if( waterMark is ImageWaterMark ) {
                shareViewModel.setEditingWaterMark(waterMark)
                ImageWaterMarkEditFragment.showDialog(parentFragmentManager)
            }
            else{
                shareViewModel.setEditingWaterMark(waterMark)
                WatermarkEditFragment.showDialog(parentFragmentManager)
            }
        }
    }

    /**
     * A position at or past the end is ignored: with 3 watermarks, position 3 fails the size check
     * and nothing is saved.
     */
    override fun onCheckChanged(checked: Boolean, position: Int) {
        if( shareViewModel.photoLiveData.value?.waterMarks!!.isNotEmpty()
            && position < shareViewModel.photoLiveData.value?.waterMarks?.size!!
            )
        {
            shareViewModel.photoLiveData.value?.waterMarks?.get(position)?.enabled = checked
            shareViewModel.save()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        _binding = null
    }

    companion object {

        private const val TAG = "WaterMarkOptionsFragment"
    }
}
