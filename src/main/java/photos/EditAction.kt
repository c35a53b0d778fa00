package photos

/**
 * One action of the watermark edit bar: which panel it opens, its label and icon. visible shows
 * the tip line under the item; selected marks the action whose panel is open.
 */
class EditAction(
    @JvmField val type: EditActionType,
    @JvmField val label: String,
    @JvmField val iconRes: Int = 0,
    @JvmField val visible: Boolean = false
) {
    @JvmField
    var selected = false

    enum class EditActionType {
        TextEdit, TextSize, TextColor, BackgroundColor, Font, Alpha, Angle, MaxWidth, Padding, WMode
    }
}
