/*
 * Shows the JSON template files kept in subfolders of the app's external "templates" directory in
 * a bottom sheet grid, with a banner row above them. onCreate fixes the root folder, and
 * onViewCreated then builds the grid and scans it. loadTemplateList groups each subfolder's files
 * under the folder's name, but only the "default" group is shown. The adapter calls back through
 * TemplateItemListener to preview a template, to apply one (it is loaded off the main thread,
 * published to the activity's view model, and the sheet is dismissed) or to delete one after the
 * user confirms, which rescans the folders.
 */
package cn.calmebex.photomarker.ui.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.adapter.BannerAdAdapter
import cn.calmebex.photomarker.adapter.TemplateItemAdapter
import cn.calmebex.photomarker.databinding.FragmentTemplateBrowserDialogListDialogBinding
import cn.calmebex.photomarker.ui.dlg.TemplateViewDlg
import cn.calmebex.photomarker.viewmodel.MainVM

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import template.TemplateItemListener

import util.logError
import util.reportError

import java.io.File
import java.io.IOException

class TemplateBrowserDialogFragment : BottomSheetDialogFragment(), TemplateItemListener {
    /**
     * Scoped to the host activity, so anything published here reaches observers of that activity's
     * view model.
     */
    private val viewModel: cn.calmebex.photomarker.viewmodel.MainVM by activityViewModels()
    private var binding: FragmentTemplateBrowserDialogListDialogBinding? =
        null
    private lateinit var bannerAdapter: BannerAdAdapter
    /**
     * Keeps the order the folders were listed in, and a rescan overwrites an entry with the same
     * folder name.
     */
    private val categories = LinkedHashMap<String, List<File>>()
    /**
     * Must be set in onCreate before onViewCreated starts loadTemplateList, or the lateinit access
     * throws.
     */
    private lateinit var parentDir: File
    private val templateAdapter = TemplateItemAdapter(this)

    companion object {

        // Deletes children before their folder, because File.delete fails on a non-empty
        // directory. Only the top file's result is returned, and any thrown exception is reported
        // and turned into false. For example, a folder holding a.json and b.json loses both files
        // first, and then the folder itself.
        fun deleteFile(file: File): Boolean {
            return runCatching {
                if (file.isDirectory) {
                    file.listFiles()?.forEach { deleteFile(it) }
                }

                file.delete()
            }.onFailure {
                reportError("Failed to delete: ${it.stackTraceToString()}", "DeleteError")
            }.getOrDefault(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentDir = File(requireContext().getExternalFilesDir(null), "templates")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTemplateBrowserDialogListDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bannerAdapter = BannerAdAdapter(requireContext(), viewLifecycleOwner)
        // Landscape gives 5 columns and every other orientation gives 3.
        val span = when (resources.configuration?.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                5
            }

            else -> {
                3
            }
        }

        // The banner adapter comes first, so its item is always position 0 of the combined list.
        with(ConcatAdapter(bannerAdapter, templateAdapter)) concatAdapter@{
            with(binding!!.list) {
                layoutManager = GridLayoutManager(context, span, LinearLayoutManager.VERTICAL, false).apply {
                    // A non-empty banner takes the whole first row
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // With span 3 and a banner, position 0 takes all 3 columns and each
                            // template at positions 1, 2 and on takes one. Without a banner,
                            // position 0 is a template and takes 1.
                            if (bannerAdapter.isEmpty.not() && position == 0) {
                                return span
                            }
                            return 1
                        }
                    }
                }
                adapter = this@concatAdapter
            }
        }

        lifecycleScope.launch {
            loadTemplateList()
        }
    }


    private fun loadTemplateList() {
        parentDir.listFiles {
            it.isDirectory
        }?.forEach {
            try {
                // For ".../templates/default" the key is "default". canonicalPath may throw
                // IOException, which the catch below handles by skipping just that folder.
                val key = it.canonicalPath.toString().substringAfterLast(File.separator)
                // listFiles returns null on an I/O error, and the null check then skips that
                // folder.
                val files = it.listFiles { file -> file.isFile && file.extension == "json" }
                if (files != null) {
                    // Sorting by name means "a.json" comes before "b.json" in the grid.
                    files.sortBy { file -> file.name }
                    categories[key] = files.toList()
                }
            } catch (e: IOException) {
                logError(e.toString())
            }
        }
        // If there is no "default" folder, null is submitted and the list is shown empty.
        templateAdapter.submitList(categories["default"])
    }



    override fun openTemplate(templatePath: File) {
        // The tag lookup stops repeated taps from stacking a second preview on the first.
        if (null == childFragmentManager.findFragmentByTag("TemplateViewDlg")) {
            TemplateViewDlg().apply {
                arguments = Bundle().apply {
                    putString("template_path", templatePath.canonicalPath)
                    putInt("template_view_type", 0)
                }
                show(childFragmentManager, "TemplateViewDlg")
            }
        }
    }

    override fun applyTemplate(path: File) {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                if (path.canRead().not()) {
                    logError("模板无可读权限：$path")
                    // This leaves only the withContext block, so dismiss below still runs when the
                    // file can't be read.
                    return@withContext
                }
                val project = runCatching {
                    MgrHub.templateMgr.loadFromFile(path)
                }.getOrElse {
                    logError("无法解析模板：${it.stackTraceToString()}")
                    return@withContext
                }
                // withContext waits for this child coroutine, so publishing ends before dismiss
                // runs.
                launch {
                    viewModel.publish(Broadcast.MODIFY_TEMPLATE, project)
                }
            }
            dismiss()
        }
    }

    override fun onTemplateDelete(path: File) {
        confirmDelete(path)
    }

    private fun confirmDelete(path: File) {
        val message = "确定要删除模板：${path.canonicalPath.substringAfterLast(File.separator)} ? 此操作不可恢复！"
        val builder = MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle("删除模板")
            setMessage(message)
            setView(R.layout.v_loading_dialog)
            // A null listener is enough here, because the show listener below replaces the click
            // handler. That keeps the dialog open when a delete is refused or fails.
            setPositiveButton("删除", null)
            setNegativeButton("取消") { d, w ->
            }
        }

        builder.create().also {
            // getButton is only valid once the dialog is shown, which is why the handler is
            // attached here.
            it.setOnShowListener { _ ->
                val dialog = it
                val button: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                button.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        runCatching {
                            if (path.canWrite().not()) {
                                logError("无法删除文件，无文件操作的权限")
                                // runCatching is inline, so this return leaves onClick and keeps
                                // the dialog open.
                                return
                            }
                            deleteFile(path)
                            // The rescan refreshes the grid after the files are gone.
                            loadTemplateList()
                            dialog.dismiss()
                        }.onFailure {
                            logError("无法删除文件，${it.stackTraceToString()}")
                        }
                    }
                })
            }
            it.show()
        }
    }
}
