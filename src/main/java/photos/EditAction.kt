package photos

/**
 * One action of the watermark edit bar: which panel it opens, its label and icon. selected marks
 * the action whose panel is open; the adapter reads the same value as visible for the tip line.
 */
class EditAction(
    @JvmField val type: EditActionType,
    @JvmField val label: String,
    @JvmField val iconRes: Int = 0,
    @JvmField var visible: Boolean = false
) {
    var selected
        get() = visible
        set(value) { visible = value }

    enum class EditActionType {
        TextEdit, TextSize, TextColor, BackgroundColor, Font, Alpha, Angle, MaxWidth, Padding, WMode
    }
}
