/*
 * Shows a bottom sheet for editing the current watermark, with a horizontal strip of edit actions
 * on top and a container below it that holds one detail panel for the chosen action. onCreate
 * builds the action list from the watermark held by the activity-scoped EditShareViewModel.
 * onViewCreated binds that list to the strip, wires up snapping, tapping and scroll-idle handling,
 * and then opens the text size panel. Every path that picks an action ends in actionItemClick,
 * which marks the matching item as selected, refreshes the strip and swaps the detail container to
 * that action's fragment. actionItemClick reads rlViewTouch and the view binding, so it works only
 * after onViewCreated has set rlViewTouch and before onDestroyView clears the binding.
 */
package cn.calmebex.photomarker.ui.fragment.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.q_2
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.widget.EditActionLayoutManager
import cn.calmebex.photomarker.widget.TouchRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import viewmodel.EditShareViewModel
import adapter.EditActionAdapter
import databinding.FragmentWatermarkEditListBinding
import model.EditAction
import util.onItemClick

class WatermarkEditFragment : BottomSheetDialogFragment() {


    companion object {
        private const val TAG = "WatermarkEditFragment"

        /**
         * Shows the sheet under TAG unless an instance with that tag is already added, so repeated
         * calls do not stack sheets; an instance that is found but not added is shown again rather
         * than replaced.
         */
        fun show(fm: FragmentManager) {

            try {
                var fragment = fm.findFragmentByTag(TAG) as? WatermarkEditFragment
                if (fragment == null) {
                    fragment = WatermarkEditFragment()
                    fragment.arguments = Bundle()


                } else if (fragment.isAdded) {
                    // isAdded means this instance is already attached to fm, so the call returns
                    // instead of showing it a second time.
                    return
                }
                fragment.show(fm, TAG)

            } catch (e: IllegalStateException) {
                // show commits a fragment transaction, which throws IllegalStateException once the
                // FragmentManager has saved its state; the error is printed and the sheet is
                // simply not shown.
                e.printStackTrace()
            }
        }

    }

    private var _binding: FragmentWatermarkEditListBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    /**
     * Snapshot taken in onCreate; in this class it only decides whether the MaxWidth action is
     * offered.
     */
    var wm: WaterMark? = null

    /**
     * Scoped to the hosting activity, so every fragment in that activity that asks for
     * EditShareViewModel through activityViewModels gets this same instance.
     */
    val shareViewModel: EditShareViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation; a later change to waterMark does not rebuild the action list.
        wm = shareViewModel.waterMark.value
        // Called in onCreate so the dialog, which is created later, uses the bottom sheet theme.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)

        // This order is the strip order and the adapter position order: text, size, mode, angle,
        // font, color, alpha, background, padding, then MaxWidth when it is allowed.
        contentFunList.addAll(
                listOf(
                        EditAction(
                                EditAction.Type.TextEdit,
                                getString(R.string.edit_action_text),
                                R.drawable.ic_text_edit
                        ),
                        EditAction(
                                EditAction.Type.TextSize,
                                getString(R.string.setting_default_wm_text_size),
                                R.drawable.ic_text_size,
                                true
                        ),
                        EditAction(
                                EditAction.Type.WordMode,
                                getString(R.string.word_mode),
                                R.drawable.ic_wm_mode
                        ),
                        EditAction(
                                EditAction.Type.Angle,
                                getString(R.string.setting_wm_text_degree),
                                R.drawable.ic_angle
                        ),
                        EditAction(
                                EditAction.Type.Font,
                                getString(R.string.word_font),
                                R.drawable.ic_type_font
                        ),
                        EditAction(
                                EditAction.Type.TextColor,
                                getString(R.string.edit_action_color),
                        ),
                        EditAction(
                                EditAction.Type.Alpha,
                                getString(R.string.setting_default_wm_text_alpha),
                        ),
                        EditAction(
                                EditAction.Type.BackgroundColor,
                                getString(R.string.background_color_title)
                        ),
                        EditAction(
                                EditAction.Type.Padding,
                                getString(R.string.setting_default_wm_padding_title)
                        ),

                        )
        )
        // `!is` is also true for null, so MaxWidth is appended when the view model held no
        // watermark; an AddressWaterMark gets nine actions and anything else gets ten.
        if (wm !is AddressWaterMark){
            contentFunList.add(
                    EditAction(
                            EditAction.Type.MaxWidth,
                            getString(R.string.setting_default_wm_max_width),
                            R.drawable.ic_wm_width
                    )
            )
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to its
        // container itself.
        _binding = FragmentWatermarkEditListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the old view hierarchy is not kept after the view is gone; any
        // later access through the !! getter throws.
        _binding = null
    }

    /**
     * Created in onViewCreated; the click handler and the scroll listener ask it, through
     * findSnapView, which item view is the snapped one.
     */
    private lateinit var snapHelper: q_2
    /**
     * Same view as rv_edit_bar, kept as a field so actionItemClick can refresh its adapter.
     */
    private lateinit var rlViewTouch: TouchRecyclerView
    /**
     * Filled once in onCreate. The adapter holds a new list with the same EditAction objects, so
     * selection flags set on these items show up in the strip.
     */
    private val contentFunList = ArrayList<EditAction>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rv_edit_bar = view.findViewById<TouchRecyclerView>(R.id.rv_edit_bar)
        rlViewTouch = rv_edit_bar

        // Because the adapter gets a copied list, items added to contentFunList later would not
        // reach the strip, but changes to the items themselves do.
        rv_edit_bar.adapter =
                EditActionAdapter(ArrayList<EditAction>(contentFunList))
        rv_edit_bar.layoutManager = EditActionLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        snapHelper = q_2()
        snapHelper.attachToRecyclerView(rv_edit_bar)
        // A tap on the snapped item runs its action at once. A tap on any other item only scrolls
        // it toward the snap spot, and the scroll listener then runs that item's action once
        // scrolling goes idle.
        rv_edit_bar.onItemClick { recyclerView, position, v ->
            if (snapHelper.findSnapView(rlViewTouch.layoutManager) == v) {
                // The clicked position indexes the adapter's copy, which has the same order as
                // contentFunList.
                val data =
                        (rv_edit_bar.adapter as EditActionAdapter).dataSet[position]
                actionItemClick(data)
            } else {

                rv_edit_bar.smoothScrollToPosition(position)
            }
        }
        // Pad by half the width so the first and last items can snap to the center
        rv_edit_bar.post {
            // post runs after layout, when width has been measured. For example, a strip 1080 px
            // wide gets 540 px of padding on each side.
            val padding: Int = rv_edit_bar.width / 2
            rv_edit_bar.setPadding(padding, 0, padding, 0)
        }

        rv_edit_bar.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
                // Looked up on every state change, but used only when the new state is idle; other
                // states fall through the when with no effect.
                val view: View? = snapHelper.findSnapView(rlViewTouch.layoutManager)

                when (newState) {
                    // When scrolling settles, the item in the snap spot is selected automatically.
                    // If there is no snapped view, or canAutoSelected is false, no action runs and
                    // the flag is set back to true, so only that one settle is skipped.
                    RecyclerView.SCROLL_STATE_IDLE -> if (view != null && rv_edit_bar.canAutoSelected) {
                        // The layout position of the snapped view indexes the adapter's list,
                        // which matches the strip order.
                        val position = rlViewTouch.getChildLayoutPosition(view)
                        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                        if (adapter is EditActionAdapter) {
                            val data =
                                    adapter.dataSet[position]
                            actionItemClick(data)
                        }
                    } else {
                        rv_edit_bar.canAutoSelected = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                super.onScrolled(recyclerView, dx, dy)
                // Returns early while snapEnabled on the strip is false.
                if (!rv_edit_bar.snapEnabled) {
                    return
                }
                snapHelper.findSnapView(rlViewTouch.layoutManager)

            }
        })

        // Opens the text size panel when the sheet first shows. This new EditAction is not an item
        // of the list, but actionItemClick compares by type, so the strip's TextSize item is the
        // one marked selected.
        actionItemClick(
                EditAction(
                        EditAction.Type.TextSize,
                        getString(R.string.setting_default_wm_text_size),
                        R.drawable.ic_wm_edit_separator,
                        true
                )
        )

    }

    /**
     * Called from the initial setup, from taps on the snapped item and from idle scroll settles;
     * it updates the selection and then shows the panel that matches the action's type.
     */
    private fun actionItemClick(action: EditAction) {
        // For a type that appears in the list, exactly one item ends up selected; for a type that
        // is not in the list, every flag becomes false.
        contentFunList.forEach{
            it.selected = it.type == action.type
        }
        // Rebinds every item so both the old and the new selection redraw; the !! relies on the
        // adapter set in onViewCreated.
        rlViewTouch.adapter!!.notifyDataSetChanged()
        // Each branch looks up its panel by a fixed tag and does nothing if a fragment with that
        // tag is already added, so choosing the current action again keeps the panel and its
        // state. Any other type only updates the selection.
        when (action.type) {
            EditAction.Type.TextEdit -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("TextInputFragment")
                // isVisible implies the fragment is added, so this test amounts to ft being added;
                // the empty then-branch keeps the existing panel.
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    // The arguments are enter, exit, popEnter and popExit, so the new panel plays
                    // fragment_open_in and the panel it replaces plays fragment_close_out.
                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = TextInputFragment()
                    // replace removes every fragment in the container before adding the new one,
                    // so at most one panel from these branches sits in fcFunDetail; the tag is
                    // what later lookups match.
                    ts.replace(fid, ft, "TextInputFragment")
                    // commit schedules the transaction instead of running it immediately.
                    ts.commit()


                }

            }
            EditAction.Type.TextSize -> {
                val fid = binding.fcFunDetail.id
                // This panel's tag is TextSizePbFragment, not its class name, so any lookup of it
                // has to use this exact string.
                var ft = childFragmentManager.findFragmentByTag("TextSizePbFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = TextSizeFragment()
                    ts.replace(fid, ft, "TextSizePbFragment")
                    ts.commit()

                }

            }
            // Same lookup-or-replace pattern, keyed by the TextColorFragment tag.
            EditAction.Type.TextColor -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("TextColorFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = TextColorFragment()
                    ts.replace(fid, ft, "TextColorFragment")
                    ts.commit()

                }

            }
            // Same pattern for the background color panel.
            EditAction.Type.BackgroundColor -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("BackgroundColorFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = BackgroundColorFragment()
                    ts.replace(fid, ft, "BackgroundColorFragment")
                    ts.commit()

                }

            }
            // Same pattern for the font options panel.
            EditAction.Type.Font -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("FontOptionsFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = FontOptionsFragment()
                    ts.replace(fid, ft, "FontOptionsFragment")
                    ts.commit()


                }

            }
            // Same pattern for the alpha panel.
            EditAction.Type.Alpha -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("AlphaFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = AlphaFragment()
                    ts.replace(fid, ft, "AlphaFragment")
                    ts.commit()


                }

            }
            // Same pattern for the angle panel.
            EditAction.Type.Angle -> {
                val fid = binding.fcFunDetail.id

                var ft = childFragmentManager.findFragmentByTag("AngleFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = AngleFragment()
                    ts.replace(fid, ft, "AngleFragment")
                    ts.commit()

                }


            }
            // Reached from the strip only for watermarks that are not AddressWaterMark, because
            // the MaxWidth action is left out of the list otherwise.
            EditAction.Type.MaxWidth -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("MaxWidthFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = MaxWidthFragment()
                    ts.replace(fid, ft, "MaxWidthFragment")
                    ts.commit()

                }

            }
            // Same pattern for the padding panel.
            EditAction.Type.Padding -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("PaddingFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = PaddingFragment()
                    ts.replace(fid, ft, "PaddingFragment")
                    ts.commit()

                }

            }
            // The word mode panel is tagged WModeFragment, after its class name like every branch
            // except TextSize.
            EditAction.Type.WordMode -> {
                val fid = binding.fcFunDetail.id
                var ft = childFragmentManager.findFragmentByTag("WModeFragment")
                if ((ft != null && ft.isVisible) || (ft != null && ft.isAdded)) {
                } else {
                    val ts = childFragmentManager.beginTransaction()

                    ts.setCustomAnimations(
                            R.anim.fragment_open_in,
                            R.anim.fragment_close_out,
                            R.anim.fragment_close_in,
                            R.anim.fragment_close_out
                    )


                    ft = WModeFragment()
                    ts.replace(fid, ft, "WModeFragment")
                    ts.commit()

                }

            }
            else -> {}
        }

    }


}
