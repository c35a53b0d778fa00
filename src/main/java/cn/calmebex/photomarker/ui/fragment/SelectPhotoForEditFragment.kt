/*
 * Fragment that supplies its layout binding to BaseFragment, returns by navigating up, and in
 * onCreate starts a ContextLoadJob on the main view model's scope. The photo and album adapters
 * are built by InstanceFactory only when first read, while the edit adapter is built eagerly with
 * a PhotoListCallback.
 */
package cn.calmebex.photomarker.ui.fragment

import factory.InstanceFactory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import cn.calmebex.photomarker.adapter.AllPhotoListMoreAdapter
import cn.calmebex.photomarker.databinding.FragmentSelectPhotoForEditListBinding
import cn.calmebex.photomarker.ui.base.BaseFragment

import callback.PictureCallback

import handlers.PhotoListCallback

import kotlinx.coroutines.launch

import listener.OnAlbumSelectListener
import listener.OnPhotoItemListener

import model.Album
import model.Picture
import model.PhotoItem

import support.AppSetup

import work.ContextLoadJob

class SelectPhotoForEditFragment :
    BaseFragment<FragmentSelectPhotoForEditListBinding>(), OnAlbumSelectListener, OnPhotoItemListener, PictureCallback {

    override fun goBack() {
        findNavController().navigateUp()
    }
    val photoAdapter: Lazy<Any?> = lazy(InstanceFactory(12))
    val albumAdapter: Lazy<Any?> = lazy(InstanceFactory(13))
    val photoAdapterForEdit: AllPhotoListMoreAdapter = AllPhotoListMoreAdapter(PhotoListCallback())
    override fun createBinding(
        inflater: LayoutInflater,
        group: ViewGroup?
    ): FragmentSelectPhotoForEditListBinding {
        // attachToParent is false, so the returned root is added by the caller rather than by the
        // inflater.
        return FragmentSelectPhotoForEditListBinding.inflate(inflater, group, false)
    }

    override fun onRestore(bundle: Bundle?) { }
    override fun onReset() { }

    override fun onPhotoPicked(item: PhotoItem) {
        TODO("Not yet implemented")
    }

    override fun onPictureSelected(picture: Picture) {
        TODO("Not yet implemented")
    }

    override fun onAlbumSelected(album: Album, isAll: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the load job is launched, so the job starts only after this call returns.
        AppSetup.ensureReady()
        arguments
        val mainViewModel = mainVM
        val requireContext = requireContext()
        // viewModelScope ties the job to the main view model, so it keeps running past this
        // fragment's destruction and is cancelled when that model is cleared.
        mainViewModel.viewModelScope.launch(block = ContextLoadJob(mainViewModel, requireContext, null))

    }

    override fun onViewReady(view: View) { }
}
