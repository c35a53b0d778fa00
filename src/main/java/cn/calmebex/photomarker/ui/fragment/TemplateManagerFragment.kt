/*
 * Lists template folders stored under the app's external "templates" directory in a grid, lets the
 * user turn a default-template setting on or off, import a picked zip file and delete a template
 * folder. A picked file goes from pickFileLauncher to importFromUri, which derives a folder name
 * from the file name, asks before overwriting, and runs TemplateRepository.importZip on the IO
 * dispatcher before reloading the list on Main. loadTemplateFolders scans each subfolder of
 * parentDir into templateFolders and gives only the "default" entry to the adapter. A delete goes
 * from the adapter callback through a confirm dialog, a busy state, a background recursive delete
 * and a snackbar that offers retry or reloads the list. parentDir is set in onCreate, so no load
 * may run before it.
 */
package cn.calmebex.photomarker.ui.fragment

import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import unnamed.BaseFragment
import unnamed.DialogBuilder
import unnamed.FragmentTemplateManagerBinding
import unnamed.ImportKey
import unnamed.ImportResult
import unnamed.R
import unnamed.TemplateAdapter
import unnamed.TemplateRepository
import unnamed.TemplateSettings
import unnamed.TemplateViewDialog
import unnamed.log
import unnamed.logError

/**
 * Receives item clicks and delete requests from templateAdapter, which is built with this fragment
 * as its listener.
 */
class TemplateManagerFragment : BaseFragment<FragmentTemplateManagerBinding>(), TemplateAdapter.Listener {

    private val templateAdapter: TemplateAdapter
    /**
     * Maps a folder name under parentDir to its subfolders, newest first. Each load replaces
     * entries by name and never removes one.
     */
    private val templateFolders: MutableMap<String, List<File>>

    private lateinit var parentDir: File

    /**
     * Created on first read because requireContext needs an attached fragment. The first read
     * happens in importFromUri, on an IO thread.
     */
    private val repositoryLazy = lazy { createRepository() }
    /**
     * Passed to GetContent so the picker offers zip files. importFromUri still checks the name
     * itself.
     */
    private val mimeType = "application/zip"

    /**
     * Resolved lazily because getString needs an attached context. The literal "100" is appended
     * to the resource string as it stands.
     */
    private val defaultTemplateNameLazy = lazy {
        getString(R.string.default_template_name) + "100"
    }

    init {
        templateFolders = LinkedHashMap()
        templateAdapter = TemplateAdapter(this, 1)
    }

    /**
     * Registered while the fragment is constructed, which the Activity Result API requires. A null
     * uri means the picker closed without a choice, so nothing happens.
     */
    private val pickFileLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            importFromUri(uri)
        }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): FragmentTemplateManagerBinding {
        return FragmentTemplateManagerBinding.inflate(layoutInflater, viewGroup, false)
    }

    // ========== TemplateAdapter Listener ==========

    override fun onItemClick(file: File) {
        // The tag check stops a quick second tap from stacking another dialog over one that is
        // already showing.
        if (childFragmentManager.findFragmentByTag("TemplateViewDlg") == null) {
            TemplateViewDialog.newInstance(file.canonicalPath, 1).show(
                childFragmentManager, "TemplateViewDlg"
            )
        }
    }

    override fun onItemLongClick(file: File) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
        // Resolves to <external files>/templates. getExternalFilesDir can return null, and
        // File(null, "templates") is then a relative path.
        parentDir = File(requireContext().getExternalFilesDir(null), "templates")
    }


    override fun initView(view: View) {

        // The grid has 3 columns in portrait and 5 in landscape.
        var spanCount = 3
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 5
        }

        //apply default template list setting
        val flg = TemplateSettings.isDefaultEnabled()
        if( flg ){
            // The label reflects the setting only when the view is created. Toggling the switch
            // later changes the setting but not this text.
            requireBinding().tvDefaultTemplate.text = getDefaultTemplateName()
        }else{
            requireBinding().tvDefaultTemplate.text = getString( R.string.default_template_disabled )
        }

        val recyclerView= requireBinding().rvTemplates
        recyclerView.layoutManager = GridLayoutManager(
            recyclerView.context, spanCount, GridLayoutManager.VERTICAL, false
        )
        recyclerView.adapter = templateAdapter

        requireBinding().switchDefault.isChecked = TemplateSettings.isDefaultEnabled()
        // Setting isChecked from code, as the label click does, also calls this listener when the
        // value changes. So a label tap stores the setting again and shows a second toast.
        requireBinding().switchDefault.setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
            TemplateSettings.setDefaultEnabled(checked)
            Toast.makeText(requireContext(), R.string.default_template_saved, Toast.LENGTH_SHORT).show()
        }
        requireBinding().tvDefaultTemplate.setOnClickListener {
            val value = !requireBinding().switchDefault.isChecked
            TemplateSettings.setDefaultEnabled(value)
            requireBinding().switchDefault.isChecked = value
            Toast.makeText(requireContext(), R.string.default_template_saved, Toast.LENGTH_SHORT).show()
        }
        // Reloads the list each time the fragment reaches RESUMED, so changes made while away show
        // on return. The block is cancelled when the fragment leaves RESUMED and starts again on
        // the next resume.
        lifecycleScope.launch {
            this@TemplateManagerFragment.repeatOnLifecycle(
                Lifecycle.State.RESUMED
            ) {
                loadTemplateFolders()
            }
        }

        requireBinding().btnImport.setOnClickListener {
            pickFileLauncher.launch(mimeType)
        }
    }

    override fun navigateBack() {
        findNavController().D()
    }

    override fun restoreState(savedInstanceState: Bundle) {

    }

    private fun createRepository(): TemplateRepository {
        val context = requireContext()
        return TemplateRepository.RepositoryFactory.getInstance(context)
    }

    private fun getRepository(): TemplateRepository {
        return repositoryLazy.value
    }

    /**
     * Returns false only when the name is not a .zip name. True means a dialog was shown or an
     * import started, not that the import succeeded. The launcher ignores the result.
     */
    private fun importFromUri(w: Uri): Boolean {
        // The provider's display name is used when it gives one, since a content URI may end in a
        // document id. Otherwise the whole URI string is decoded so that a percent-encoded file
        // name, such as %2F for a separator, can be split below. A name that is not a .zip name is
        // rejected and nothing is imported.
        val encoded = requireContext().contentResolver
            .query(w, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
            ?: URLDecoder.decode(w.toString(), "UTF-8")
        // The check ignores case, so "Pack.ZIP" is accepted.
        if (!encoded.endsWith(".zip", true)) {
            return false
        }
        val fs = File.separator
        // The folder name is the name's last path segment without its extension, e.g.
        // ".../Sunset.zip" gives "Sunset", which is imported into templates/default/Sunset.
        val templateUid = encoded
            .substringAfterLast(fs)
            .substringBeforeLast('.')
        val templateDir = File(
            requireContext().getExternalFilesDir(null),
            "templates${fs}default${fs}$templateUid"
        )
        // Cancel leaves the existing folder untouched. Overwrite imports into the same directory.
        if (templateDir.exists()) {
            //如果目录已经存在，则弹出提示
            val dialog = DialogBuilder(requireContext())
                .setTitle(R.string.template_exists_title)
                .setMessage(R.string.template_exists_message)
                .setPositiveButton(
                    R.string.overwrite
                ) { _, _ ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // This may be the first read of repositoryLazy, so the repository may be
                        // created here on an IO thread.
                        val repo = getRepository()
                        val result = repo.importZip(
                            w, templateDir, ImportKey.get()
                        )

                        // Import runs on Dispatchers.IO, so the toast must switch to Main. The
                        // list refresh after it also switches to Main before calling setData.
                        if (result is ImportResult.ImportSuccess) {

                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    requireContext(),
                                    "$templateUid ${getString(R.string.import_success)}",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            //刷新列表
                            withContext(Dispatchers.Main) {
                                loadTemplateFolders()
                            }

                        } else if (result is ImportResult.ImportFailure) {
                            // Error codes other than these two give no message.
                            when (result.errorCode) {

                                ImportResult.ImportErrorCode.VERIFY_FALSE -> {
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            requireContext(), getString(R.string.verify_failed), Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                ImportResult.ImportErrorCode.UNKNOWN -> {
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            requireContext(), getString(R.string.import_failed), Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .create()
            dialog.show()
        } else {
            // A folder that does not exist yet is imported at once, with the same result handling
            // as the overwrite path.
            lifecycleScope.launch(Dispatchers.IO) {
                val repo = getRepository()
                val result = repo.importZip(w, templateDir, ImportKey.get())

                if (result is ImportResult.ImportSuccess) {

                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            requireContext(),
                            "$templateUid ${getString(R.string.import_success)}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    //刷新列表
                    withContext(Dispatchers.Main) {
                        loadTemplateFolders()
                    }

                } else if (result is ImportResult.ImportFailure) {
                    when (result.errorCode) {
                        ImportResult.ImportErrorCode.VERIFY_FALSE -> {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    requireContext(), getString(R.string.verify_failed), Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        ImportResult.ImportErrorCode.UNKNOWN -> {
                            withContext(Dispatchers.Main) {
                                Toast.makeText(
                                    requireContext(), getString(R.string.import_failed), Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
        return true
    }

    private fun loadTemplateFolders() {
        // Only directories directly under parentDir are scanned. If parentDir is missing or
        // unreadable, listFiles returns null and the adapter gets whatever "default" held before,
        // which is null on the first run.
        val dirs = parentDir.listFiles { obj: File -> obj.isDirectory }
        if (dirs != null) {
            for (dir in dirs) {
                try {
                    // canonicalPath can throw IOException. The failing folder is logged and
                    // skipped, and the other folders are still read.
                    val name = dir.canonicalPath
                        .substringAfterLast(File.separator)
                    val filesList = dir.listFiles { obj: File -> obj.isDirectory }
                    if (filesList != null) {
                        if (filesList.size > 1) {
                            // Newest first: a folder with lastModified 200 sorts before one with
                            // 100.
                            filesList.sortWith { a: File, b: File ->
                                b.lastModified().compareTo(a.lastModified())
                            }
                        }
                        templateFolders[name] = listOf(*filesList)
                    }
                } catch (e: IOException) {
                    log(
                        e.toString()
                    )
                }
            }
        }

        // Only the "default" group is shown. Other folder names are kept in the map but not
        // displayed.
        templateAdapter.setData(templateFolders["default"])
    }

    override fun initData() {

    }

    override fun onItemDelete(file: File) {
        showDeleteConfirmDialog(file)
    }

    fun getDefaultTemplateName(): String {
        return defaultTemplateNameLazy.value
    }

    private fun showDeleteConfirmDialog(file: File) {
        // 取路径的最后一段作为名称
        val relativePath = file.canonicalPath
            .substringAfterLast(File.separator)
        // The message reads "<prefix> Sunset ? <suffix>" for a folder named Sunset.
        val message = "${getString(R.string.delete_confirm_prefix)} $relativePath ? ${getString(R.string.delete_confirm_suffix)}"

        // The positive button gets a null listener, and its real listener is set in onShow, once
        // getButton can return it. That click handler does not dismiss the dialog, so the dialog
        // stays open while the delete runs.
        val builder = DialogBuilder(requireContext())
            .setTitle(R.string.delete_template)
            .setMessage(message)
            .setIcon(R.drawable.ic_delete)
            .setPositiveButton(R.string.delete, null)
            .setNegativeButton(R.string.cancel) { di, _ -> di.dismiss() }

        val dialog = builder.create()

        dialog.setOnShowListener {
            val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            button.setTextColor(ContextCompat.getColor(button.context, R.color.delete_button))
            button.setOnClickListener {
                // 1. 显示删除中状态并禁用按钮
                setImportingState(dialog)
                // 2. 执行删除
                importTemplate(dialog, file)
            }
        }

        dialog.show()
    }

    // 设置删除中状态
    private fun setImportingState(dialog: AlertDialog) {
        // Views are looked up by id in the dialog's layout, and a missing one is skipped through
        // ?.. The buttons are disabled so a second delete cannot start.
        val message = dialog.findViewById<TextView>(R.id.dialog_message)
        message?.visibility = View.GONE

        val progressBar = dialog.findViewById<ProgressBar>(R.id.dialog_progress)
        progressBar?.visibility = View.VISIBLE

        val title = dialog.findViewById<TextView>(R.id.dialog_title)
        title?.text = getString(R.string.deleting)

        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton.isEnabled = false

        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.isEnabled = false
    }

    /**
     * Deletes w on the IO dispatcher, then closes the dialog and reports the result on Main.
     * success is false only if the block throws. deleteRecursively catches every Throwable itself,
     * and its Boolean is not read.
     */
    private fun importTemplate(x: AlertDialog, w: File) {
        lifecycleScope.launch {
            val success = withContext(Dispatchers.IO) {
                runCatching {
                    deleteRecursively( w )
                    true
                }.getOrElse {
                    logError("Failed: ${it.stackTraceToString()}", "Delete")
                    false
                }
            }
            withContext(Dispatchers.Main) {
                x.dismiss()
                showImportResult(success, w)
            }
        }
    }

    /**
     * The message joins strings, for example "<delete> <success>" or "<delete> <failed>".
     */
    private fun showImportResult(success: Boolean, w: File) {
        val prefix = getString(R.string.delete)
        val mid = getString(R.string.success)
        val posfix = getString(R.string.failed)

        val message = if (success) {
            "$prefix $mid"
        } else {
            "$prefix $posfix"
        }

        // 根据是否成功显示不同提示
        val snackbar = Snackbar.make(
            requireView(), message, Snackbar.LENGTH_LONG
        ) // 设置时长

        // On failure, Retry reopens the confirmation for the same file. On success, the list is
        // reloaded.
        if (!success) {
            // 失败时添加重试按钮
            snackbar.setAction(R.string.retry) { v ->
                // 重新弹出删除确认框
                showDeleteConfirmDialog(w)
            }
        }else{
            //成功时刷新模板列表
            lifecycleScope.launch {
                // This reload runs on each resume for as long as the fragment's lifecycle lasts,
                // alongside the one started in initView.
                this@TemplateManagerFragment.repeatOnLifecycle(
                    Lifecycle.State.RESUMED
                ) {
                    loadTemplateFolders()

                }
            }
        }

        snackbar.S(0)
        snackbar.X()
    }

    /**
     * Children are deleted depth-first because File.delete fails on a non-empty directory. Only
     * the top file's delete result is returned, and the children's results are ignored. If
     * listFiles returns null, the children are skipped and the directory delete is still tried.
     */
    private fun deleteRecursively(file: File): Boolean {
        return try {
            if (file.isDirectory) {
                file.listFiles()?.forEach { deleteRecursively(it) }
            }
            file.delete()
        } catch (e: Throwable) {
            logError(
                "Failed to delete: ${e.stackTraceToString()}",
                "DeleteError"
            )
            false
        }
    }

    companion object
}
