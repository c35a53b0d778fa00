/*
 * Shows a bottom sheet holding a horizontal, snapping strip of watermark edit actions, and puts
 * the settings panel for the chosen action into a child container below it. onCreate takes a
 * one-time snapshot of the watermark from the activity-scoped view model and builds the action
 * list. onViewCreated gives that list to the adapter, attaches a LinearSnapHelper and routes both
 * taps and scroll-idle events into selectEditAction. selectEditAction marks one action selected,
 * refreshes the strip and swaps the panel. It reads binding and touchRecyclerView, so it is only
 * usable between onViewCreated and onDestroyView.
 */
package app.history

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.adapter.DeferredAction
import app.adapter.WatermarkEditAdapter
import app.history.viewmodel.MainViewModel
import app.view.binding.RecyclerLayoutBinding
import app.view.setOnItemClick
import cn.calmebex.photomarker.R
import cn.calmebex.photomarker.dt.AddressWaterMark
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.ui.fragment.edit.WModeFragment
import cn.calmebex.photomarker.widget.EditActionLayoutManager
import cn.calmebex.photomarker.widget.TouchRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import photos.EditAction

/**
 * Bottom sheet whose content is the edit strip plus the panel container fcFunDetail, both taken
 * from fragment_watermark_edit_list.
 */
class WatermarkEditFragment : BottomSheetDialogFragment() {
    companion object {
        /**
         * Passed to setStyle as the style flag; 0 is the value of DialogFragment.STYLE_NORMAL, so
         * only the theme argument changes the look.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * kotlin
     * by关键字通常与委托结合使用，可以将对象的某些功能委托给其他对象来实现。
     * 通过委托，可以在类的实现中重用代码。有两种常用的委托方式：
     *
     * 类委托： 允许一个类（或对象）将其某些方法的实现委托给另一个对象。
     * class Derived(val base: Base) : Base by base
     *
     * 委托属性：允许将属性的获取和设置行为委托给特定的委托对象。通过委托属性，
     * 对属性的读取和写入将自动调用委托对象的 getValue 和 setValue 方法。
     * var someValue: String by lazy { "Hello, Kotlin!" }
     *
     * 委托属性由getValue和setValue构成，如果一个对象或lambda实现这两个操作符，就可以代替其进行属性构建。
     *
     */
    private val viewModel by activityViewModels<MainViewModel>()
    /**
     * Snapshot of viewModel.watermark taken once in onCreate; later changes to the LiveData are
     * not read back into this field. A null snapshot counts as "not an AddressWaterMark", so
     * MaxWidth is still offered.
     */
    var watermark: WaterMark? = null
    /**
     * Assigned in onViewCreated and read from the click and scroll callbacks to find which child
     * sits at the snap position.
     */
    lateinit var snapHelper: SnapHelper
    /**
     * Filled in onCreate, before the adapter exists. The adapter receives a new ArrayList holding
     * these same EditAction objects, so setting selected here is what the adapter shows after
     * notifyDataSetChanged.
     */
    private val editActions = mutableListOf<EditAction>()
    /**
     * Assigned in onViewCreated. selectEditAction dereferences it, so calling that method before
     * the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var touchRecyclerView: TouchRecyclerView
    /**
     * Non-null only from onCreateView to onDestroyView. Every branch of selectEditAction uses
     * binding!!, so a call outside that window throws.
     */
    private var binding: RecyclerLayoutBinding? = null

    /**
     * The whole list is rebound because any number of items can flip their selected flag at once.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectEditAction(action: EditAction) {
        // Matches by type, not by identity. A freshly built EditAction, such as the one passed at
        // the end of onViewCreated, still selects the list item of the same type, and exactly one
        // item per type ends up selected.
        editActions.forEach {
            it.selected = it.type == action.type
        }
        // Runs before the panel swap, so the highlight updates even when the panel for this type
        // is already shown and the branch below returns early.
        touchRecyclerView.adapter!!.notifyDataSetChanged()
        // Each branch repeats one pattern: look up its tag in childFragmentManager, stop if a
        // fragment with that tag is present, otherwise replace fcFunDetail with a new panel under
        // that tag. The tag, not the panel class, is what makes repeated taps a no-op.
        when (action.type) {
            EditAction.EditActionType.TextEdit -> {
                childFragmentManager
                    .apply {
                        // fcFunDetail is the container that holds the settings panel under the
                        // strip.
                        val id = binding!!.fcFunDetail.id
                        val primaryNavigationFragment = findFragmentByTag("TextInputFragment")
                        // A fragment that is already added under this tag is not added again.
                        // Tapping the current action repeatedly therefore never stacks copies.
                        // replace removes the panel of any other tag from the container.
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            // Leaves only the apply block; because the when branch ends here,
                            // selectEditAction returns without a transaction.
                            return@apply
                        }
                        beginTransaction().apply {
                            // The arguments are, in order, enter, exit, pop-enter and pop-exit
                            // animations.
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, TextInputFragment(), "TextInputFragment")
                            // commit schedules the transaction on the main thread instead of
                            // running it at once, so findFragmentByTag only sees the new panel
                            // after it has executed.
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.TextSize -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        // The tag stored is "TextSizePbFragment". Any check for this panel
                        // elsewhere must use this exact string.
                        val primaryNavigationFragment = findFragmentByTag("TextSizePbFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, SizeSliderFragment(), "TextSizePbFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.TextColor -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        val primaryNavigationFragment = findFragmentByTag("TextColorFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, ColorPickerFragment(), "TextColorFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.BackgroundColor -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        // The panel stored under "BackgroundColorFragment" is a TextColorFragment,
                        // and TextColor below stores a ColorPickerFragment. Lookups go by tag, so
                        // the two stay distinct.
                        val primaryNavigationFragment =
                            findFragmentByTag("BackgroundColorFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, TextColorFragment(), "BackgroundColorFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.Font -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        val primaryNavigationFragment = findFragmentByTag("FontOptionsFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, FontOptionsFragment(), "FontOptionsFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.Alpha -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        val primaryNavigationFragment = findFragmentByTag("AlphaFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, AlphaFragment(), "AlphaFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.Angle -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        val primaryNavigationFragment = findFragmentByTag("AngleFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, RotationFragment(), "AngleFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.MaxWidth -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        val primaryNavigationFragment = findFragmentByTag("MaxWidthFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            // The tag is "MaxWidthFragment" whatever class is created here; the
                            // duplicate check looks at the tag only.
                            replace(id, OpacityFragment(), "MaxWidthFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.Padding -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        val primaryNavigationFragment = findFragmentByTag("PaddingFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, FontSizeFragment(), "PaddingFragment")
                            commit()
                        }
                    }
            }

            EditAction.EditActionType.WMode -> {
                childFragmentManager
                    .apply {
                        val id = binding!!.fcFunDetail.id
                        // WModeFragment is the one panel in this method imported from another
                        // package.
                        val primaryNavigationFragment = findFragmentByTag("WModeFragment")
                        if (primaryNavigationFragment?.isVisible == true || primaryNavigationFragment?.isAdded == true) {
                            return@apply
                        }
                        beginTransaction().apply {
                            setCustomAnimations(R.anim.fragment_open_in, R.anim.fragment_close_out,
                                R.anim.fragment_close_in, R.anim.fragment_close_out)
                            replace(id, WModeFragment(), "WModeFragment")
                            commit()
                        }
                    }
            }
        }

    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     *
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onActivityCreated(Bundle)}.
     *
     * <p>Any restored child fragments will be created before the base
     * <code>Fragment.onCreate</code> method returns.</p>
     *
     * 视图创建之前运行的代码
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before getString and viewModel are used below, so the fragment is attached and
        // has a host activity.
        super.onCreate(savedInstanceState)
        // Reading .value gives whatever is held right now, possibly null if nothing has been
        // posted yet.
        watermark = viewModel.watermark.value
        // setStyle has to be called before the dialog is created, which is why it sits in onCreate
        // and not in onViewCreated.
        setStyle(DEFAULT_FLAG, R.style.AppBottomSheetDialogTheme)
        // List order is strip order. Nine actions are always present, and MaxWidth is appended as
        // a tenth when allowed. For example, for an AddressWaterMark the strip ends at Padding.
        editActions.addAll(
            listOf(
                EditAction(
                    EditAction.EditActionType.TextEdit,
                    getString(R.string.edit_action_text),
                    R.drawable.ic_text_edit
                ),
                EditAction(
                    EditAction.EditActionType.TextSize,
                    getString(R.string.setting_default_wm_text_size),
                    R.drawable.ic_text_size
                ),
                EditAction(
                    EditAction.EditActionType.BackgroundColor,
                    getString(R.string.background_color_title),
                    R.drawable.ic_type_color,
                    true
                ),
                EditAction(
                    EditAction.EditActionType.TextColor,
                    getString(R.string.edit_action_color)
                ),
                EditAction(
                    EditAction.EditActionType.Font,
                    getString(R.string.word_font),
                    R.drawable.ic_type_font
                ),
                EditAction(
                    EditAction.EditActionType.WMode,
                    getString(R.string.word_mode),
                    R.drawable.ic_wm_mode
                ),
                EditAction(
                    EditAction.EditActionType.Angle,
                    getString(R.string.setting_wm_text_degree),
                    R.drawable.ic_angle
                ),
                EditAction(
                    EditAction.EditActionType.Alpha,
                    getString(R.string.setting_default_wm_text_alpha)
                ),
                EditAction(
                    EditAction.EditActionType.Padding,
                    getString(R.string.setting_default_wm_padding_title)
                )
            )
        )
        // An AddressWaterMark never gets a MaxWidth action.
        if (watermark !is AddressWaterMark) {
            editActions.add(
                EditAction(
                    EditAction.EditActionType.MaxWidth,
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
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_watermark_edit_list, container, false).apply {
            // The binding wraps the view just inflated, so binding!!.root in the let below is that
            // same view and not a second inflation.
            binding = RecyclerLayoutBinding.bind(this)
        }.let { binding!!.root }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be released. From here on,
        // selectEditAction fails at binding!!.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! turns a missing rv_edit_bar in the layout into an immediate crash here rather
        // than later in a callback.
        touchRecyclerView = view.findViewById<TouchRecyclerView>(R.id.rv_edit_bar)!!
        // A copy of the list is passed, so later changes to the membership of editActions do not
        // reach the adapter. The item objects are shared, though.
        touchRecyclerView.adapter = WatermarkEditAdapter(ArrayList(editActions))
        touchRecyclerView.layoutManager =
            EditActionLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The snap helper decides which child counts as current. Both the click handler and the
        // idle handler compare against findSnapView.
        snapHelper = LinearSnapHelper().apply {
            attachToRecyclerView(touchRecyclerView)
        }

        // Tapping the snapped item selects it; tapping any other item scrolls it into the snap position
        touchRecyclerView.setOnItemClick { _, position, view ->
            if (snapHelper.findSnapView(touchRecyclerView.layoutManager) == view) {
                // position is an adapter position into the adapter's own items, which keep the
                // editActions order.
                selectEditAction((touchRecyclerView.adapter as WatermarkEditAdapter).items[position])
            } else {
                // The resulting scroll ends in SCROLL_STATE_IDLE, where the listener below may
                // select the item once it has snapped.
                touchRecyclerView.smoothScrollToPosition(position)
            }
        }
        // post queues the DeferredAction on the view's message queue, so it runs after this method
        // returns and after the listeners below are attached.
        touchRecyclerView.post(DeferredAction(touchRecyclerView))
        touchRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Only the idle state is handled; dragging and settling are ignored.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The snap view is read before the when, so null (no children laid out) leads to
                // the else branch.
                val snapView = snapHelper.findSnapView(touchRecyclerView.layoutManager)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Selection needs both a snapped child and canAutoSelected set on the
                        // recycler. When either is missing, the flag is re-armed to true, so
                        // exactly one idle event is skipped. For example, with the flag false a
                        // scroll stops with no selection, and the next stop selects the snapped
                        // item.
                        if (snapView != null && touchRecyclerView.canAutoSelected) {
                            // The child's layout position is used as an index into the adapter's
                            // items.
                            touchRecyclerView.getChildLayoutPosition(snapView).also { index ->
                                (recyclerView.adapter as? WatermarkEditAdapter)
                                    ?.let { adapter -> adapter.items[index] }
                                    ?.let { item -> selectEditAction(item) }
                            }
                        } else {
                            touchRecyclerView.canAutoSelected = true
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // isTouching and the snap lookup come from the recycler and helper; the lookup's
                // return value is not kept.
                if (touchRecyclerView.isTouching) {
                    snapHelper.findSnapView(touchRecyclerView.layoutManager)
                }
            }

        })
        // Starts with Background color selected, so its item is highlighted and its panel shown as
        // soon as the view exists. The call comes after all listeners are set and binding is
        // non-null, which selectEditAction needs.
        selectEditAction(
            EditAction(
                EditAction.EditActionType.BackgroundColor,
                getString(R.string.background_color_title),
                R.drawable.ic_type_color,
                true
            )
        )

    }

}
