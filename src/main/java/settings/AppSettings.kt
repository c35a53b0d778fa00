package settings

/**
 * Settings kept for the running session.
 */
object AppSettings {
    /** The last page left: 2 after About. */
    var pageState = 0
}
