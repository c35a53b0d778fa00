/*
 * Builds the app's about screen. initView fills version and title texts from string resources and
 * picks one of two slide URL lists by locale for the bottom banner. It also wires rows and icons
 * to click listeners that each receive this fragment and an integer code. The view binding exists
 * only between onCreateView and onDestroyView, so every binding!! call assumes it runs inside that
 * window.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import base.BaseFragment
import app.view.binding.FragmentAboutBinding
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.net.UpdateInfo
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.launch
import app.ui.listeners.AboutDownloadClickListener
import app.ui.listeners.AboutEmptyClickListener
import app.ui.listeners.AboutNavClickListener
import app.bitmap.bindSlide
import settings.AppSettings
import app.bitmap.isChineseLocale

class AboutFragment : BaseFragment() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    @JvmField
    var updateInfo: UpdateInfo? = null

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the old view
     * tree alive while the fragment instance outlives its views.
     */
    var binding: FragmentAboutBinding? = null

    /**
     * Slides for the banner when the locale is not Chinese; imageUrlsCn holds the Chinese-locale
     * counterparts in the same order.
     */
    val imageUrls =
        arrayOf(
            "http://images.example/photomarker/slide/s5.jpg",
            "http://images.example/photomarker/slide/s4.jpg"
        ).toList()
    val imageUrlsCn =
        arrayOf(
            "http://images.example/photomarker/slide/cn/s5.jpg",
            "http://images.example/photomarker/slide/cn/s4.jpg"
        ).toList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAboutBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so !! cannot throw here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment instance itself is destroyed, not on each view teardown, so this
        // value is written once per instance.
        AppSettings.pageState = 2
    }

    override fun restoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun initView(view: View) {

        // Joins the localized label and the version with a colon, giving "<label>:2.0.0".
        binding!!.tvAppVersion.text =
            "${getString(R.string.about_current_version)}:2.0.0"

        binding!!.ivAboutBack.setOnClickListener(AboutNavClickListener(this, 0))

        binding!!.tvAboutTitle.text = getString(R.string.action_about)
        binding!!.tvAboutAppTitle.text = getString(R.string.app_name)

        // Both branches install the same indicator and adapter shape; only the URL list handed to
        // the adapter differs.
        if (isChineseLocale()) {
            binding!!.aboutBottomBar.setIndicator(CircleIndicator(requireContext()))

            val adapter =
                object : BannerImageAdapter<String>(imageUrlsCn) {
                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: String,
                        position: Int,
                        size: Int
                    ) {
                        // The coroutine belongs to the fragment's lifecycleScope, so it is
                        // cancelled once the fragment reaches DESTROYED.
                        lifecycleScope.launch {
                            holder.bindSlide(data)
                        }
                    }
                }
            binding!!.aboutBottomBar.setAdapter(adapter)
        } else {
            binding!!.aboutBottomBar.setIndicator(CircleIndicator(requireContext()))

            val adapter =
                object : BannerImageAdapter<String>(imageUrls) {
                    override fun onBindView(
                        holder: BannerImageHolder,
                        data: String,
                        position: Int,
                        size: Int
                    ) {
                        lifecycleScope.launch {
                            holder.bindSlide(data)
                        }
                    }
                }
            binding!!.aboutBottomBar.setAdapter(adapter)
        }

        // Looked up by id on the root view instead of through binding; !! throws if the inflated
        // layout lacks this id.
        val tvAboutAddress = view.findViewById<TextView>(R.id.tv_about_app_introduction)
        tvAboutAddress!!.text = getString(R.string.sub_name)

        // 设置版本信息
        val versionInfo = "2.0.0" + "\n" + "Version"
        // Shown on two lines: "2.0.0", then "Version".
        binding!!.tvAboutAppVersion.text = versionInfo

        // The integer only has meaning together with the listener class it is paired with. For
        // example, 0 goes both to the agreement title's download listener and to the back arrow's
        // nav listener.
        binding!!.tvAgreementTitle.setOnClickListener(AboutDownloadClickListener(this, 0))

        binding!!.ivAgreementArrowRight.setOnClickListener(AboutNavClickListener(this, 1))

        binding!!.tvPolicyTitle.setOnClickListener(AboutDownloadClickListener(this, 1))

        binding!!.ivPolicyArrowRight.setOnClickListener(AboutNavClickListener(this, 2))

        binding!!.clRateApp.setOnClickListener(AboutDownloadClickListener(this, 2))

        binding!!.clContactInfo.setOnClickListener(AboutNavClickListener(this, 4))

        binding!!.ivAboutFragmentIcon.setOnClickListener(AboutDownloadClickListener(this, 3))

        binding!!.clOpenSourceLicenceInfo.setOnClickListener(AboutNavClickListener(this, 3))

        // Both rows share the single AboutEmptyClickListener instance.
        binding!!.tvContactService.setOnClickListener(AboutEmptyClickListener.INSTANCE)

        binding!!.tvMobileContent.setOnClickListener(AboutEmptyClickListener.INSTANCE)

        // The agreement row, its arrow and its divider appear only under a Chinese locale.
        // Otherwise they are GONE, so they also take up no layout space.
        if (isChineseLocale()) {
            binding!!.ivAgreementArrowRight.setVisibility(View.VISIBLE)
            binding!!.tvAgreementTitle.setVisibility(View.VISIBLE)
            binding!!.divider1.setVisibility(View.VISIBLE)
        } else {
            binding!!.ivAgreementArrowRight.setVisibility(View.GONE)
            binding!!.tvAgreementTitle.setVisibility(View.GONE)
            binding!!.divider1.setVisibility(View.GONE)
        }
    }

    override fun onBackPressed() {
        // Moves up one level in the navigation graph instead of relying on the activity's default
        // back behaviour.
        NavHostFragment.findNavController(this).navigateUp()
    }

    override fun initObservers() {
    }

}
