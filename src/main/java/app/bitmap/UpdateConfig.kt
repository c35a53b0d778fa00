package app.bitmap

/**
 * The latest version name the update check has read from the server.
 */
object UpdateConfig {
    /**
     * This stays empty until a check has read a version from the server.
     */
    var latestVersion: String = ""
}
