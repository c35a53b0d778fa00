package sticker

/**
 * One online sticker: its path on the sticker server, and a count that starts at zero.
 */
data class StickerEntry(
    val path: String,
    var count: Int
)
