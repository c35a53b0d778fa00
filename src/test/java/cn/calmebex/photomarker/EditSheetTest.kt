package cn.calmebex.photomarker

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ColorListAdapter
import app.adapter.FontListAdapter
import app.adapter.WatermarkEditAdapter
import app.bitmap.FontUrlCache
import app.bitmap.getFontsDir
import app.history.ColorPickerFragment
import app.history.FontOptionsFragment
import app.history.TextColorFragment
import app.history.TextInputFragment
import app.history.WatermarkEditFragment
import app.history.viewmodel.MainViewModel
import app.view.binding.SliderBinding
import base.SliderFragment
import cn.calmebex.photomarker.dt.WMPhoto
import cn.calmebex.photomarker.dt.WaterMark
import cn.calmebex.photomarker.dt.net.FontUrl
import cn.calmebex.photomarker.ui.fragment.edit.TileTipsFragment
import cn.calmebex.photomarker.ui.fragment.edit.WModeFragment
import cn.calmebex.photomarker.ui.fragment.options.FontsFragment
import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import photos.EditAction.EditActionType
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditSheetTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var vm: MainViewModel
    private lateinit var mark: WaterMark
    private lateinit var photo: WMPhoto
    private lateinit var sheet: WatermarkEditFragment

    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the sheet as the editor does: the text watermark in the view model, then show(). */
    private fun openSheet(newActivity: Boolean = true) {
        if (newActivity) {
            // the editor's activity: an AppCompatActivity with the app theme
            val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
            controller.get().setTheme(R.style.Theme_PhotoMarker)
            activity = controller.setup().get()
            vm = ViewModelProvider(activity)[MainViewModel::class.java]
            mark = WaterMark()
            photo = WMPhoto().also { it.textWatermarks.add(mark) }
            vm.setSelectedPhoto(photo)
            vm.setWatermark(mark)
        }
        sheet = WatermarkEditFragment().apply { arguments = Bundle() }
        sheet.show(activity.supportFragmentManager, "WatermarkEditFragment")
        idle()
    }

    /** Selects the action of the bar as a tap on the snapped item does, returns its panel. */
    private fun panel(type: EditActionType): Fragment {
        val items = (sheet.touchRecyclerView.adapter as WatermarkEditAdapter).items
        sheet.selectEditAction(items.first { it.type == type })
        idle()
        vm.saveStatusSource.value = MainViewModel.SaveStatus.Dismissed
        return sheet.childFragmentManager.fragments.last()
    }

    private fun slider(type: EditActionType) = (panel(type) as SliderFragment).binding as SliderBinding

    private fun assertRedrawn() = assertEquals(MainViewModel.SaveStatus.Idle, vm.saveStatusSource.value)

    private fun clickItem(rv: RecyclerView, position: Int) {
        rv.scrollToPosition(position)
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun sheetOpensBackgroundPanelAndBarSwapsPanels() {
        openSheet()
        assertTrue(sheet.childFragmentManager.findFragmentByTag("BackgroundColorFragment") is TextColorFragment)
        val items = (sheet.touchRecyclerView.adapter as WatermarkEditAdapter).items
        assertEquals(EditActionType.values().size, items.size)
        assertTrue(items.single { it.selected }.type == EditActionType.BackgroundColor)
        assertTrue(panel(EditActionType.TextColor) is ColorPickerFragment)
        assertTrue(items.single { it.selected }.type == EditActionType.TextColor)
    }

    @Test
    fun chosenPanelShowsOnTop() {
        openSheet()
        panel(EditActionType.TextEdit)
        panel(EditActionType.TextColor)
        panel(EditActionType.TextEdit)
        val box = sheet.view!!.v<ViewGroup>(R.id.fc_fun_detail)
        val text = sheet.childFragmentManager.findFragmentByTag("TextInputFragment")!!
        assertEquals(text.view, box.getChildAt(box.childCount - 1))
    }

    @Test
    fun tapOnASideItemOpensItAndMovesTheHighlight() {
        openSheet()
        val bar = sheet.touchRecyclerView
        val items = (bar.adapter as WatermarkEditAdapter).items
        val tags = mapOf(EditActionType.TextEdit to "TextInputFragment", EditActionType.TextSize to "TextSizePbFragment",
            EditActionType.Font to "FontOptionsFragment")
        // each item right of the centre in turn, up to the last, then back one to the left
        for (position in (1 until items.size) + (items.size - 2)) {
            bar.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val type = items[position].type
            assertEquals(type, items.single { it.selected }.type)
            val panel = sheet.childFragmentManager.findFragmentById(R.id.fc_fun_detail)!!
            assertEquals(tags[type] ?: (type.name + "Fragment"), panel.tag)
            assertEquals(listOf(position), items.indices.filter {
                bar.findViewHolderForAdapterPosition(it)?.itemView?.v<View>(R.id.iv_tip_line)?.visibility == View.VISIBLE
            })
        }
    }

    @Test
    fun slidersChangeTheirFieldAndRedraw() {
        openSheet()
        val cases = listOf<Triple<EditActionType, Float, () -> Number>>(
            Triple(EditActionType.TextSize, 42f) { mark.textSize },
            Triple(EditActionType.Alpha, 100f) { mark.alpha },
            Triple(EditActionType.Angle, 90f) { mark.degree },
            Triple(EditActionType.MaxWidth, 40f) { mark.maxWidthRatio * 100 },
            Triple(EditActionType.Padding, 30f) { mark.padding },
        )
        for ((type, value, field) in cases) {
            val binding = slider(type)
            binding.slider.value = value
            assertEquals(type.name, value, field().toFloat(), 0.01f)
            assertEquals(type.name, value.toInt().toString(), binding.valueText.text.toString().removeSuffix("%"))
            assertRedrawn()
        }
    }

    @Test
    fun sliderRangesAndStartValues() {
        mark = WaterMark()
        openSheet()
        mark.maxWidthRatio = 0.337f
        mark.textSize = 24.8f
        val ranges = mapOf(
            EditActionType.TextSize to (10f to 200f), EditActionType.Alpha to (0f to 255f),
            EditActionType.Angle to (0f to 360f), EditActionType.MaxWidth to (1f to 98f),
            EditActionType.Padding to (1f to 200f),
        )
        for ((type, range) in ranges) {
            val slider = slider(type).slider
            assertEquals(type.name, range, slider.valueFrom to slider.valueTo)
        }
        // the ratio shows as a truncated percentage, the size truncated
        val width = slider(EditActionType.MaxWidth)
        assertEquals(33f, width.slider.value)
        assertEquals("33%", width.valueText.text.toString())
        val size = slider(EditActionType.TextSize)
        assertEquals(24f, size.slider.value)
        // moving the size slider stores the exact value
        size.slider.value = 37.5f
        assertEquals(37.5f, mark.textSize)
        assertEquals("37", size.valueText.text.toString())
    }

    @Test
    fun colourPanelsPresetsAndPicker() {
        openSheet()
        val text = panel(EditActionType.TextColor).view!!.v<RecyclerView>(R.id.rv_color)
        clickItem(text, 3)
        assertEquals(Color.parseColor("#FF3535"), mark.textColor)
        assertRedrawn()
        val adapter = text.adapter as ColorListAdapter
        assertEquals(listOf(3), adapter.items.indices.filter { adapter.items[it].selected })

        val background = panel(EditActionType.BackgroundColor).view!!.v<RecyclerView>(R.id.rv_color)
        clickItem(background, 1)
        assertEquals(Color.GRAY, mark.backgroundColor)
        assertRedrawn()

        // the last swatch opens the picker; OK applies its colour
        clickItem(background, 7)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        vm.saveStatusSource.value = MainViewModel.SaveStatus.Dismissed
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertRedrawn()
    }

    @Test
    fun colourListKeepsOneSelected() {
        val items = arrayListOf(
            ColorListAdapter.PreviewModel(color = Color.RED),
            ColorListAdapter.PreviewModel(color = Color.BLUE),
            ColorListAdapter.PreviewModel(type = ColorListAdapter.PreviewType.CustomType),
        )
        val adapter = ColorListAdapter(items)
        assertTrue(items.last().selected)
        adapter.selectColor(Color.BLUE)
        assertEquals(listOf(false, true, false), items.map { it.selected })
        adapter.selectColor(Color.GREEN)
        assertEquals(listOf(false, false, true), items.map { it.selected })
    }

    @Test
    fun fontOptionsStyleAndStroke() {
        openSheet()
        val view = panel(EditActionType.Font).view!!
        view.v<View>(R.id.iv_wm_font_bold).performClick()
        view.v<View>(R.id.iv_wm_font_italic).performClick()
        view.v<View>(R.id.iv_wm_font_underline).performClick()
        assertTrue(mark.bold && mark.italic && mark.underline)
        mark.style = Paint.Style.FILL
        view.v<View>(R.id.iv_wm_font_stroke).performClick()
        assertEquals(Paint.Style.STROKE, mark.style)
        assertEquals(View.VISIBLE, view.v<View>(R.id.cv_font_stroke).visibility)
        view.v<CompoundButton>(R.id.sb_font_stroke_fill).isChecked = true
        assertEquals(Paint.Style.FILL_AND_STROKE, mark.style)
        // progress 0..49 is 1..50 px
        val width = view.v<SeekBar>(R.id.sb_font_stroke_width)
        assertEquals(49, width.max)
        width.progress = 0
        assertEquals(1f, mark.strokeWidth)
        width.progress = 49
        assertEquals(50f, mark.strokeWidth)
        assertEquals("50 px", view.v<TextView>(R.id.tv_font_stroke_width_tips).text.toString())
        // the stroke colour opens the picker; OK stores it
        view.v<View>(R.id.iv_font_stroke_color).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertRedrawn()
    }

    @Test
    fun fontListDownloadsAndPicksAFont() {
        FontUrlCache.fontUrls.clear()
        FontUrlCache.fontUrls.add(FontUrl("Sans", 1, "https://downloads.example/fonts/sans.ttf", 0))
        FontUrlCache.fontUrls.add(FontUrl("Serif", 1, "https://downloads.example/fonts/serif.ttf", 0))
        openSheet()
        panel(EditActionType.Font).view!!.v<View>(R.id.iv_wm_edit_text_font).performClick()
        idle()
        var fonts = sheet.childFragmentManager.findFragmentByTag("FontsFragment") as FontsFragment
        var list = fonts.view!!.v<RecyclerView>(R.id.rl_fonts_list)
        assertEquals(listOf("system", "Sans", "Serif"), (list.adapter as FontListAdapter).fonts.map { it.name })
        // no file yet: a tap queues the download
        list.findViewHolderForAdapterPosition(1)!!.itemView.v<View>(R.id.tv_font_name).performClick()
        idle()
        val dm = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, dm.requestCount)
        assertEquals(FontUrlCache.fontTimestamps["Sans"], FontUrlCache.fontTimestamps.values.single())
        // the system writes the file under ".down" and reports the download finished; another
        // download's report leaves it alone, this one's gives it the name the list looks for
        val down = File(getFontsDir(activity) + "sans.ttf.down")
        File("stubs/server/data/downloads.example/fonts/CutiveMono.ttf").copyTo(down, true)
        val done = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        activity.sendBroadcast(Intent(done).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, FontUrlCache.fontTimestamps["Sans"]!! + 1))
        idle()
        assertTrue(down.exists())
        activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, FontUrlCache.fontTimestamps["Sans"]!!))
        idle()
        assertTrue(File(getFontsDir(activity) + "sans.ttf").exists())
        // the list shows the font as there; a tap picks it and redraws
        panel(EditActionType.Font).view!!.v<View>(R.id.iv_wm_edit_text_font).performClick()
        idle()
        fonts = sheet.childFragmentManager.findFragmentByTag("FontsFragment") as FontsFragment
        list = fonts.view!!.v<RecyclerView>(R.id.rl_fonts_list)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        // the file, not the "downloading" status, decides the row: no status text, no download icon
        assertEquals(View.GONE, row.v<View>(R.id.tv_font_status).visibility)
        assertEquals(View.GONE, row.v<View>(R.id.iv_font_download).visibility)
        vm.saveStatusSource.value = MainViewModel.SaveStatus.Dismissed
        row.v<View>(R.id.tv_font_name).performClick()
        idle()
        assertEquals("Sans", mark.fontName)
        assertTrue(mark.typeface != null)
        assertRedrawn()
    }

    @Test
    fun modePanelTilesAndTipsCanBeSilenced() {
        openSheet()
        val mode = panel(EditActionType.WMode) as WModeFragment
        mode.view!!.v<RadioButton>(R.id.rb_wm_style_tile).performClick()
        idle()
        assertEquals(1, mark.renderMode)
        assertRedrawn()
        val tips = mode.childFragmentManager.findFragmentByTag("Tile tips") as TileTipsFragment
        tips.view!!.v<CheckBox>(R.id.cb_tile_tips_show).performClick()
        val prefs = activity.getSharedPreferences("options", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("TILE_TIPS_SHOW", false))
        mode.view!!.v<Slider>(R.id.slider_wm_style_distance_x).value = 120f
        assertEquals(120, mark.offsetX)
        mode.view!!.v<RadioButton>(R.id.rb_wm_style_single).performClick()
        assertEquals(0, mark.renderMode)
    }

    @Test
    fun textIsWrittenToHistoryAndOfferedAgain() {
        openSheet()
        val input = panel(EditActionType.TextEdit) as TextInputFragment
        input.et.setText("Hello sheet")
        assertEquals("Hello sheet", mark.text)
        assertRedrawn()
        sheet.dismiss()
        idle()
        val file = File(activity.filesDir, "input_history.dat")
        val end = System.currentTimeMillis() + 5000
        while (!file.exists() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(file.readText().contains("Hello sheet"))

        openSheet(newActivity = false)
        val again = panel(EditActionType.TextEdit) as TextInputFragment
        val drop = again.view!!.v<View>(R.id.iv_wm_input_drop_icon)
        val until = System.currentTimeMillis() + 5000
        while (drop.visibility != View.VISIBLE && System.currentTimeMillis() < until) { Thread.sleep(20); idle() }
        assertEquals(View.VISIBLE, drop.visibility)
        again.et.setText("")
        drop.performClick()
        idle()
        again.listPopupWindow.listView!!.performItemClick(null, 0, 0)
        assertEquals("Hello sheet", again.et.text.toString())
    }

    @Test
    fun historyKeepsTwentyDistinctTexts() {
        openSheet()
        val input = panel(EditActionType.TextEdit) as TextInputFragment
        input.history.list.addAll((1..20).map { "t$it" })
        app.history.SaveHistoryAction(input, "t5", null).invoke(null, null)
        assertEquals((1..20).map { "t$it" }, input.history.list)
        app.history.SaveHistoryAction(input, "new", null).invoke(null, null)
        assertEquals((2..20).map { "t$it" } + "new", input.history.list)
    }
}
