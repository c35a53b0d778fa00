/*
 * Shows pictures in a ViewPager2: onCreate reads the starting index from arguments and registers
 * the fragment as adapter listener, setupViews wires margins and a page callback that refreshes
 * the select icon, counter and title, and launchPhotoObserver collects the photo flow. The lazy
 * adapter is one instance shared by the listener registration, the pager and PhotoListCollector.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import kotlinx.coroutines.launch

import unnamed.BaseBindingFragment
import unnamed.Dimens
import unnamed.Drawables
import unnamed.FragmentPhotoViewBinding
import unnamed.PictureAdapter
import unnamed.PictureItem

class PhotoViewFragment : BaseBindingFragment<FragmentPhotoViewBinding>(), PictureAdapter.Listener {
    /**
     * Created on first access, which is in onCreate, so later users all get this same adapter.
     */
    val pictureAdapter by lazy(this::createAdapter)
    /**
     * Starting pager position, writable only here and read by PhotoListCollector.
     */
    var initLoadItemCount = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt already returns 0 for an absent key, so the elvis only covers null
        // arguments.
        initLoadItemCount = arguments?.getInt("INIT_LOAD_ITEM_COUNT")?: 0
        pictureAdapter.setListener(this)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater, container: ViewGroup?): FragmentPhotoViewBinding =
        FragmentPhotoViewBinding.inflate(layoutInflater, container, false)

    override fun setupViews(view: View) {
        binding.viewPager.adapter = pictureAdapter
        val pageTransformer = MarginPageTransformer(resources.getDimension(Dimens.pageMargin).toInt())
        binding.viewPager.setPageTransformer(pageTransformer)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // When getPicture returns null, the icon, counter and title keep their previous
                // values.
                pictureAdapter.getPicture(position)?.let {
                    if (it.selected) {
                        binding.selectIcon.setImageResource(Drawables.icChecked)
                    } else {
                        binding.selectIcon.setImageResource(Drawables.icUnchecked)
                    }
                    // One-based counter, e.g. position 0 of 5 pictures shows 1/5.
                    binding.pageIndicator.text = "${position + 1}/${pictureAdapter.itemCount}"
                    binding.titleText.text = it.name
                }


            }

        })
        binding.selectIcon.setOnClickListener {
            onSelectClick(it)
        }
    }

    private fun onSelectClick(view: View) {
        val pos = binding.viewPager.currentItem
    }

    private fun createAdapter(): PictureAdapter = PictureAdapter()

    override fun navigateUp() {
        findNavController().navigateUp()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {

    }

    override fun onPictureChanged(picture: PictureItem) {

    }

    /**
     * repeatOnLifecycle runs collection only while at least STARTED, cancelling below it and
     * restarting on return.
     */
    override fun launchPhotoObserver() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                PhotoFlowCoroutine(this@PhotoViewFragment).run()
            }
        }
    }

    companion object
}
