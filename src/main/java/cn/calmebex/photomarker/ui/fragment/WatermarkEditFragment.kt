/*
 * Shows a bottom sheet that lists edit actions in a snapping RecyclerView and opens a detail
 * fragment for the chosen action inside the fc_fun_detail container. onCreate builds the action
 * list, and the shared view model's wm decides whether a max-width entry is appended.
 * onViewCreated hands a copy of that list to the bar and wires a snap helper, a tap handler and a
 * scroll listener. A selection reaches actionItemClick in one of two ways: a tap on the item that
 * is currently snapped, or a scroll that settles on a snapped item. actionItemClick marks the
 * matching entry, refreshes the bar, and adds that action's detail fragment under its tag unless
 * one is already added.
 */
package cn.calmebex.photomarker.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.ui.fragment.edit.AlphaFragment
import cn.calmebex.photomarker.widget.EditActionLayoutManager
import cn.calmebex.photomarker.widget.TouchRecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import i2.g_2

import p2.i0_2

import t2.e_2

import u2.d_2

/**
 * onCreate fills contentFunList before onViewCreated copies it into the bar, so the list must be
 * complete before the view exists.
 */
class WatermarkEditFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onViewCreated before the tap lambda and scroll listener are registered, because
     * both call findSnapView on it.
     */
    private lateinit var snapHelper: androidx.recyclerview.widget.q_2
    /**
     * Set once in onCreate from the shared view model. Its type alone decides whether the
     * max-width action is offered.
     */
    var wm: k2.i_2? = null
    /**
     * Built once in onCreate. actionItemClick rewrites each entry's d flag on every selection.
     */
    private val contentFunList = ArrayList<k2.c_2>()

    /**
     * Scoped to the host activity by activityViewModels, so this sheet and other fragments of that
     * activity receive the same instance.
     */
    val shareViewModel: d_2 by activityViewModels()

    /**
     * Every branch below follows one pattern, keyed on item.a. It looks up the action's tag in
     * childFragmentManager and commits a transaction into fc_fun_detail only when no fragment with
     * that tag is added. Any other field of item is ignored.
     */
    private fun actionItemClick(item: k2.c_2) {
        // Matching is by a, not by object identity, so a freshly built k2.c_2 still marks the
        // list's own entry. Exactly the entries sharing that a get d = true, and all others get
        // false.
        for (mItem in contentFunList) {
            mItem.d = mItem.a == item.a
        }
        val rvEditBar = requireView().findViewById<TouchRecyclerView>(R.id.rv_edit_bar)
        // The list given to the adapter is an ArrayList copy holding the same element objects, so
        // the d flags changed above are the ones the bar redraws.
        rvEditBar.adapter!!.notifyDataSetChanged()
        val editAction = item.a
        if (editAction == k2.c_2.a_2.g_2) {
            val id: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            // The result is either null or a fragment whose isVisible and isAdded are read below.
            val taskEditFragment = childFragmentManager.I("TextInputFragment")
            // Taken together, the two checks commit only when the tagged fragment is null or not
            // added. If it is already added, visible or not, the method returns with no
            // transaction. For example, a second tap on the same action leaves the open detail
            // fragment as it is.
            if (taskEditFragment == null || !taskEditFragment.isVisible) {
                if (taskEditFragment == null || !taskEditFragment.isAdded) {
                    val childFragmentManager = childFragmentManager
                    // Built on childFragmentManager, so the detail fragment is nested inside this
                    // sheet rather than in the activity.
                    val transaction = androidx.fragment.app.a_2(childFragmentManager)
                    // Passes four animation resources, with fragment_close_out used in two
                    // positions.
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    // Passes the container id, a new fragment instance and a tag that is the same
                    // string as the lookup above. Keep the two strings identical if either is
                    // renamed.
                    transaction.f(
                        id,
                        cn.calmebex.photomarker.ui.fragment.edit.TextInputFragment(),
                        "TextInputFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.i_2) {
            val id2: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val pbTextSizeFragment = childFragmentManager.I("TextSizePbFragment")
            if (pbTextSizeFragment == null || !pbTextSizeFragment.isVisible) {
                if (pbTextSizeFragment == null || !pbTextSizeFragment.isAdded) {
                    val childFragmentManager2 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager2)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id2,
                        cn.calmebex.photomarker.ui.fragment.edit.TextSizeFragment(),
                        "TextSizePbFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.h_2) {
            val id3: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val textColorFragment = childFragmentManager.I("TextColorFragment")
            if (textColorFragment == null || !textColorFragment.isVisible) {
                if (textColorFragment == null || !textColorFragment.isAdded) {
                    val childFragmentManager3 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager3)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id3,
                        cn.calmebex.photomarker.ui.fragment.edit.TextColorFragment(),
                        "TextColorFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.c_3) {
            val id4: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val backgroundColorFragment = childFragmentManager.I("BackgroundColorFragment")
            if (backgroundColorFragment == null || !backgroundColorFragment.isVisible) {
                if (backgroundColorFragment == null || !backgroundColorFragment.isAdded) {
                    val childFragmentManager4 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager4)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id4,
                        cn.calmebex.photomarker.ui.fragment.edit.BackgroundColorFragment(),
                        "BackgroundColorFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.d_2) {
            val id5: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val fontOptionsFragment = childFragmentManager.I("FontOptionsFragment")
            if (fontOptionsFragment == null || !fontOptionsFragment.isVisible) {
                if (fontOptionsFragment == null || !fontOptionsFragment.isAdded) {
                    val childFragmentManager5 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager5)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id5,
                        cn.calmebex.photomarker.ui.fragment.edit.FontOptionsFragment(),
                        "FontOptionsFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.a_3) {
            val id6: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val alphaFragment = childFragmentManager.I("AlphaFragment")
            if (alphaFragment == null || !alphaFragment.isVisible) {
                if (alphaFragment == null || !alphaFragment.isAdded) {
                    val childFragmentManager6 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager6)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    // AlphaFragment is referenced through its import, while the other detail
                    // fragments use fully qualified names.
                    transaction.f(id6, AlphaFragment(), "AlphaFragment")
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.b_2) {
            val id7: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val angleFragment = childFragmentManager.I("AngleFragment")
            if (angleFragment == null || !angleFragment.isVisible) {
                if (angleFragment == null || !angleFragment.isAdded) {
                    val childFragmentManager7 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager7)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id7,
                        cn.calmebex.photomarker.ui.fragment.edit.AngleFragment(),
                        "AngleFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.j_2) {
            val id8: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val maxWidthFragment = childFragmentManager.I("MaxWidthFragment")
            if (maxWidthFragment == null || !maxWidthFragment.isVisible) {
                if (maxWidthFragment == null || !maxWidthFragment.isAdded) {
                    val childFragmentManager8 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager8)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id8,
                        cn.calmebex.photomarker.ui.fragment.edit.MaxWidthFragment(),
                        "MaxWidthFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.f_2) {
            val id9: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val paddingFragment = childFragmentManager.I("PaddingFragment")
            if (paddingFragment == null || !paddingFragment.isVisible) {
                if (paddingFragment == null || !paddingFragment.isAdded) {
                    val childFragmentManager9 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager9)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id9,
                        cn.calmebex.photomarker.ui.fragment.edit.PaddingFragment(),
                        "PaddingFragment"
                    )
                    transaction.c()
                    return
                }
                return
            }
            return
        } else if (editAction == k2.c_2.a_2.e_2) {
            val id10: Int = requireView().findViewById<FragmentContainerView>(R.id.fc_fun_detail).id
            val wMOptionsFragment = childFragmentManager.I("WModeFragment")
            if (wMOptionsFragment == null || !wMOptionsFragment.isVisible) {
                if (wMOptionsFragment == null || !wMOptionsFragment.isAdded) {
                    val childFragmentManager10 = childFragmentManager
                    val transaction = androidx.fragment.app.a_2(childFragmentManager10)
                    transaction.g(
                        R.anim.fragment_open_in,
                        R.anim.fragment_close_out,
                        R.anim.fragment_close_in,
                        R.anim.fragment_close_out
                    )
                    transaction.f(
                        id10,
                        cn.calmebex.photomarker.ui.fragment.edit.WModeFragment(),
                        "WModeFragment"
                    )
                    transaction.c()
                }
            }
        }
    }

    /**
     * Runs before onCreateView. It reads wm and builds contentFunList, which onViewCreated later
     * copies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once here. Any later change to e in the view model does not rebuild the list.
        wm = shareViewModel.e.d()

        // 列表初始化
        setStyle(0, R.style.AppBottomSheetDialogTheme)
        // Nine fixed entries whose array order is the order the bar shows them. Only the i_2 entry
        // passes a fourth argument, true.
        val actions = arrayOfNulls<k2.c_2>(9)
        actions[0] = k2.c_2(
            k2.c_2.a_2.g_2, getString(R.string.edit_action_text), R.drawable.ic_text_edit
        )
        actions[1] = k2.c_2(
            k2.c_2.a_2.d_2, getString(R.string.word_font)
        )
        actions[2] = k2.c_2(
            k2.c_2.a_2.i_2,
            getString(R.string.setting_default_wm_text_size),
            R.drawable.ic_text_size,
            true
        )
        actions[3] = k2.c_2(
            k2.c_2.a_2.h_2, getString(R.string.edit_action_color)
        )
        actions[4] = k2.c_2(
            k2.c_2.a_2.a_3, getString(R.string.setting_default_wm_text_alpha)
        )
        actions[5] = k2.c_2(
            k2.c_2.a_2.c_3, getString(R.string.background_color_title)
        )
        actions[6] = k2.c_2(
            k2.c_2.a_2.f_2, getString(R.string.setting_default_wm_padding_title)
        )
        actions[7] = k2.c_2(
            k2.c_2.a_2.b_2, getString(R.string.setting_wm_text_degree)
        )
        actions[8] = k2.c_2(
            k2.c_2.a_2.e_2, getString(R.string.word_mode), R.drawable.ic_wm_mode
        )
        // The array is spread into c5.a_2.n, and the result is appended to contentFunList.
        contentFunList.addAll(c5.a_2.n(*actions))
        // A null wm also fails this is-check, so it too gets the max-width entry appended after
        // the fixed ones.
        if (wm !is k2.a_2) {
            contentFunList.add(
                k2.c_2(k2.c_2.a_2.j_2, getString(R.string.setting_default_wm_max_width))
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_watermark_edit_list, container, false)
    }

    /**
     * Wires the bar in a fixed order: adapter, layout manager, snap helper, tap handler, scroll
     * listener, then the initial selection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rvEditBar = requireView().findViewById<TouchRecyclerView>(R.id.rv_edit_bar)
        // A copy of contentFunList, so later structural changes to contentFunList do not alter the
        // adapter's list. The element objects are still shared.
        rvEditBar.adapter =
            g_2(ArrayList(contentFunList))
        val requireContext = requireContext()
        // EditActionLayoutManager receives the context, 0 and false.
        rvEditBar.layoutManager = EditActionLayoutManager(requireContext, 0, false)

        // Created before the tap and scroll handlers below, both of which query it.
        snapHelper = androidx.recyclerview.widget.q_2()
        snapHelper.attachToRecyclerView(rvEditBar)
        // Taps on a non-snapped item only scroll to it. The resulting selection then comes from
        // the idle branch of the scroll listener, provided canAutoSelected is true.
        e_2.a(rvEditBar,
            { _: RecyclerView, i: Int, itemView: View ->
                if (snapHelper.findSnapView(requireView().findViewById<TouchRecyclerView>(R.id.rv_edit_bar).layoutManager) == itemView) {
                    // Position i indexes the adapter's list a, which holds the same entries as
                    // contentFunList.
                    val item: k2.c_2 = (rvEditBar.adapter as g_2).a[i]
                    actionItemClick(item)
                } else {
                    // Scrolling here leads, once the bar is idle, to the listener below choosing
                    // the snapped item.
                    rvEditBar.smoothScrollToPosition(i)
                }
            })
        // View.post queues the i0_2 runnable on the UI thread, so it runs after the current
        // onViewCreated work finishes.
        rvEditBar.post(i0_2(rvEditBar))

        // Selects whatever item the snap helper settles on when scrolling stops.
        rvEditBar.addOnScrollListener(object : RecyclerView.t_2() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val childAt =
                    snapHelper.findSnapView(requireView().findViewById<TouchRecyclerView>(R.id.rv_edit_bar).layoutManager)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A false canAutoSelected suppresses exactly one idle selection and is then
                    // reset to true. An idle state with no snap view also just sets the flag to
                    // true.
                    if (childAt == null || !rvEditBar.canAutoSelected) {
                        rvEditBar.canAutoSelected = true
                    } else {
                        // The snapped child's layout position indexes the adapter's list, in the
                        // same way that i does in the tap handler.
                        val childLayoutPosition =
                            requireView().findViewById<TouchRecyclerView>(R.id.rv_edit_bar)
                                .getChildLayoutPosition(childAt)
                        // A safe cast, so an adapter that is not a g_2 skips the selection instead
                        // of throwing.
                        val editActionBarAdapter = recyclerView.adapter as? g_2
                        if (editActionBarAdapter != null) {
                            // A null entry at that position is skipped without selecting anything.
                            editActionBarAdapter.a[childLayoutPosition]?.let { it1 ->
                                actionItemClick(
                                    it1
                                )
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns immediately unless rvEditBar.a is true.
                if (!rvEditBar.a) return
                snapHelper.findSnapView(requireView().findViewById<TouchRecyclerView>(R.id.rv_edit_bar).layoutManager)
            }
        })
        // Initial selection of the text-size action. Only a is compared, so the different drawable
        // makes no difference. The list's i_2 entry gets d = true and a TextSizeFragment is added
        // under "TextSizePbFragment".
        actionItemClick(
            k2.c_2(
                k2.c_2.a_2.i_2,
                getString(R.string.setting_default_wm_text_size),
                R.drawable.ic_wm_edit_separator,
                true
            )
        )
    }

    companion object {
        /**
         * Used both as the tag for show and for the lookup in the companion's show, so the two
         * stay in step.
         */
        private const val TAG = "WatermarkEditFragment"
        /**
         * Opens the sheet at most once per fragment manager. It reuses an instance found under TAG
         * and otherwise creates one with an empty arguments Bundle.
         */
        fun show(fm: androidx.fragment.app.q_2) {
            try {
                var fragment = fm.I(TAG) as? WatermarkEditFragment
                if (fragment == null) {
                    fragment = WatermarkEditFragment()
                    fragment.arguments = Bundle()
                } else {
                    // An instance that is already added is not shown again, which avoids a second
                    // copy of the sheet.
                    if (fragment.isAdded) return
                }
                fragment.show(fm, TAG)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        /**
         * Sets equal left and right padding to half the bar's width, using integer division. For
         * example, width 1080 gives 540 on each side and width 1081 also gives 540. Before layout,
         * width is 0, so the padding stays 0.
         */
        fun padHalfWidth(rv: TouchRecyclerView) {
            val half = (rv.width / 2)
            rv.setPadding(half, 0, half, 0)
        }
    }
}
