/*
 * Handles a dialog button press for one of two hosts, chosen by the constructor used. A
 * PhotoSelectActivity host (type 0) either requests storage write permission or copies its pending
 * image. An AppSettingFragment host (type 1) opens the app settings, and both branches then
 * dismiss the dialog.
 */
package app.ui.listener;

import android.Manifest;
import android.content.DialogInterface;
import android.net.Uri;

import app.bitmap.PermissionHelperKt;
import app.history.viewmodel.PhotoVM;

import cn.calmebex.photomarker.ui.PhotoSelectActivity;
import cn.calmebex.photomarker.ui.fragment.AppSettingFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Set only by the constructors: 0 selects the PhotoSelectActivity branch and any other value
     * selects the AppSettingFragment branch, so host must be of the matching class or the cast in
     * onClick fails.
     */
    public final int type;
    public final Object host;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(type){

            case 0: {
                PhotoSelectActivity activity = (PhotoSelectActivity) host;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                // With no pending image nothing is requested or copied, but the dialog is still
                // dismissed below.
                if (activity.pendingUri != null) {
                    // Where isPreAndroidP() holds, the write-storage permission is requested
                    // through the activity's launcher instead of copying; otherwise the pending
                    // URI goes straight to the view model's copyImage.
                    if (PermissionHelperKt.isPreAndroidP()) {
                        activity.permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
                    } else {
                        PhotoVM photoVM = activity.getViewModel();
                        Uri uri = activity.pendingUri;
                        Intrinsics.checkNotNull(uri);
                        photoVM.copyImage(uri);
                    }
                }
                dialog.dismiss();
                break;
            }
            default: {
                AppSettingFragment fragment = (AppSettingFragment) host;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.openAppSettings();
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
        }
    }

    public DialogClickHandler(AppSettingFragment host) {
        this.type = 1;
        this.host = host;
    }


    public DialogClickHandler(PhotoSelectActivity host) {
        this.type = 0;
        this.host = host;
    }
}
