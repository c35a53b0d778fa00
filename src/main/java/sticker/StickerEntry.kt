package sticker

/**
 * One online sticker: its image address and its save status (0 not saved, 2 saving, 1 done).
 */
class StickerEntry(val url: String, var status: Int)
