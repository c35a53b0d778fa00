/*
 * RecyclerView adapter whose holders each wrap only the root view of a
 * FragmentSelectPhotoForEditBinding, inflated once per holder from the parent's context.
 */
package cn.calmebex.photomarker.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.calmebex.photomarker.databinding.FragmentSelectPhotoForEditBinding

class SelectPhotoEditViewAdapter():RecyclerView.Adapter<SelectPhotoEditViewAdapter.ViewHolder>() {
    /**
     * Inner, so each holder keeps a reference to its adapter; it adds nothing beyond the wrapped
     * view.
     */
    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(FragmentSelectPhotoForEditBinding.inflate(android.view.LayoutInflater.from(parent.context), parent).root)
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        throw NullPointerException()
    }

}
