// Stand-in for the update module's download state (the module is not served): what the app hands
// DownloadManager.start about the update to fetch.
package data

class UpdateState {
    @JvmField
    var versionName: String = ""
    @JvmField
    var url: String = ""
    @JvmField
    var content: String = ""
    @JvmField
    var versionCode: Int = 0
    @JvmField
    var forced: Boolean = false
}
