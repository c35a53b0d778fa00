// Stand-in for the silent-update module (not served): holds the mode and the dialogs the app sets.
package m6

import n6.UpdateDialog

object SilentUpdate {
    var updateMode = 0
    var updateDialog: UpdateDialog? = null
    var forcedDialog: UpdateDialog? = null
}
