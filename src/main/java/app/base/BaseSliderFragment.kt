package app.base

/**
 * The slider panels name their base under both names; it is one class.
 */
typealias BaseSliderFragment = base.SliderFragment
