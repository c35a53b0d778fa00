/*
 * Receives the results of four activity-result launches on the first screen, with id choosing how
 * obj is cast: 0 takes the photo picker activity's ActivityResult, 1 a list of content URIs, 2 a
 * single permission grant, and any other id a map of permission grants. Photo results are turned
 * into WMPhoto objects, handed to the fragment's view model, and followed by navigation to the
 * selected-photos screen. Empty or failed photo results reset the view model and show a toast
 * instead. Permission results open PhotoSelectActivity through the settings launcher, show the
 * fragment's rationale dialog, or show a fallback dialog.
 */
package app.ui.listeners;

import androidx.lifecycle.LifecycleOwnerKt;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.navigation.fragment.NavHostFragment;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;
import cn.calmebex.photomarker.ui.fragment.FirstFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FirstResultCallback implements ActivityResultCallback {
    public final int id;
    public final FirstFragment fragment;

    public FirstResultCallback(FirstFragment firstFragment, int type) {
        id = type;
        fragment = firstFragment;
    }

    public final void onActivityResult(Object obj) {
        FirstFragment firstFragment;
        Toast makeText;
        switch (id) {
            case 0:
                firstFragment = this.fragment;
                ActivityResult activityResult = (ActivityResult) obj;
                Intrinsics.checkNotNullParameter(firstFragment, "this$0");
                // -1 is Activity.RESULT_OK; any other code, such as a cancel, only shows the
                // no-photos toast at the end of this case.
                if (activityResult.getResultCode() == -1) {
                    Intent data = activityResult.getData();
                    // This coroutine is started on GlobalScope for every OK result, before the
                    // RESULT code is examined, so it runs whichever branch follows.
                    BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FirstSelectedResultCoroutine(firstFragment, null));
                    Bundle resultExtras;
                    // valueOf is null only when there is no Intent or no extras; a missing RESULT
                    // key reads as 0 through Bundle.getInt's default, which is handled as nothing
                    // selected.
                    Integer valueOf = (data == null || (resultExtras = data.getExtras()) == null) ? null : Integer.valueOf(resultExtras.getInt("RESULT"));
                    // Filled only by the RESULT 1 branch below; the RESULT 2 loader receives it
                    // empty.
                    ArrayList arrayList = new ArrayList();
                    if (valueOf != null) {
                        int intValue = valueOf.intValue();
                        // RESULT codes: -1 launches the picker, 0 means nothing selected, 1
                        // carries names and URIs in the extras, 2 hands off to a background
                        // loader, and any other value is treated like nothing selected.
                        if (intValue != -1) {
                            if (intValue != 0) {
                                if (intValue != 1) {
                                    if (intValue == 2) {
                                        // The loader runs on the IO dispatcher in the fragment's
                                        // lifecycle scope, so it is cancelled when that lifecycle
                                        // is destroyed.
                                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FirstSelectedResultLoader(this.fragment, arrayList).load(cont));
                                        return;
                                    }
                                    // Reached for RESULT values outside -1 through 2.
                                    firstFragment.showLoadingStatus();
                                    Toast.makeText(firstFragment.requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show();
                                    firstFragment.getViewModel().resetPhotos();
                                    return;
                                }
                                // data is non-null here, because valueOf could only be non-null
                                // when data and its extras existed.
                                Bundle extras = data.getExtras();
                                ArrayList<String> stringArrayList = extras != null ? extras.getStringArrayList("PHOTOS_NAME") : null;
                                Bundle uriExtras = data.getExtras();
                                ArrayList<String> uriStringArrayList = uriExtras != null ? uriExtras.getStringArrayList("PHOTOS_URIS") : null;
                                // Names and URIs are paired by index, so both must be present and
                                // their sizes equal and non-zero.
                                if (stringArrayList != null && uriStringArrayList != null && stringArrayList.size() == uriStringArrayList.size() && !stringArrayList.isEmpty() && !uriStringArrayList.isEmpty()) {
                                    // size is the last valid index; for three names and three URIs
                                    // it is 2, so the loop builds photos for indices 0, 1 and 2
                                    // and stops when next becomes 3.
                                    int size = uriStringArrayList.size() - 1;
                                    if (size >= 0) {
                                        int idx = 0;
                                        while (true) {
                                            int next = idx + 1;
                                            WMPhoto wMPhoto = new WMPhoto();
                                            // Each URI string is parsed back into a Uri and paired
                                            // with the name at the same index.
                                            Uri parse = Uri.parse(uriStringArrayList.get(idx));
                                            Intrinsics.checkNotNullExpressionValue(parse, "parse(uris[idx])");
                                            wMPhoto.setUri(parse);
                                            String str = stringArrayList.get(idx);
                                            Intrinsics.checkNotNullExpressionValue(str, "names[idx]");
                                            wMPhoto.setName(str);
                                            arrayList.add(wMPhoto);
                                            if (next > size) {
                                                break;
                                            } else {
                                                idx = next;
                                            }
                                        }
                                    }
                                }
                                // Empty when either list was missing, empty, or of a different
                                // size, in which case no photo is kept and no navigation happens.
                                if (!arrayList.isEmpty()) {
                                    firstFragment.getViewModel().setPhotos(arrayList);
                                    NavHostFragment.findNavController(firstFragment).navigate(R.id.action_FirstFragment_to_photoSelectedFragment, null);
                                } else {
                                    firstFragment.getViewModel().resetPhotos();
                                }
                                // Runs after both outcomes of RESULT 1.
                                firstFragment.showLoadingStatus();
                                return;
                            }
                            // RESULT 0: the toast is shown by the shared show call after the
                            // branches.
                            firstFragment.showLoadingStatus();
                            firstFragment.getViewModel().resetPhotos();
                            makeText = Toast.makeText(firstFragment.requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT);
                        } else {
                            // RESULT -1: launches the fragment's pick-photos launcher for any
                            // image MIME type and returns without changing the loading status.
                            firstFragment.getPickPhotosLauncher().launch("image/*", null);
                            return;
                        }
                    } else {
                        // No Intent or no extras: treated as an error with its own fixed message.
                        firstFragment.showLoadingStatus();
                        firstFragment.getViewModel().resetPhotos();
                        makeText = Toast.makeText(firstFragment.requireContext(), "error on select photos", Toast.LENGTH_SHORT);
                    }
                    makeText.show();
                    return;
                }
                // Result code other than OK.
                Toast.makeText(firstFragment.requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                firstFragment = this.fragment;
                // Each element is cast to Uri, so the list must hold only Uri values.
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(firstFragment, "this$0");
                if (!list.isEmpty()) {
                    ArrayList photos = new ArrayList();
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Uri uri = (Uri) it.next();
                        WMPhoto uriPhoto = new WMPhoto();
                        Intrinsics.checkNotNullExpressionValue(uri, "uri");
                        uriPhoto.setUri(uri);
                        // Names are left empty because this result carries only URIs.
                        uriPhoto.setName("");
                        photos.add(uriPhoto);
                    }
                    if (!photos.isEmpty()) {
                        firstFragment.getViewModel().setPhotos(photos);
                        NavHostFragment.findNavController(firstFragment).navigate(R.id.action_FirstFragment_to_photoSelectedFragment, null);
                    } else {
                        Toast.makeText(firstFragment.requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(firstFragment.requireContext(), R.string.tips_select_photo_zero, Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not photos were found.
                firstFragment.showLoadingStatus();
                return;
            case 2:
                firstFragment = this.fragment;
                // True when the permission was granted.
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(firstFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                if (bool.booleanValue()) {
                    firstFragment.getSettingsLauncher().launch(new Intent(firstFragment.requireContext(), PhotoSelectActivity.class), null);
                    return;
                }
                // When the system says a rationale should be shown, the fragment's own dialog is
                // used; otherwise a fallback dialog is built here.
                if (firstFragment.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    firstFragment.showPermissionDialog();
                    return;
                }
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(firstFragment.requireContext(), R.style.MaterialAlertDialog);
                builder.setTitle(R.string.grant_permission_title);
                builder.setMessage(R.string.permission_media_read_media_tips);
                builder.setNegativeButton(R.string.tips_cancel, ResultDialogDismissListener.INSTANCE);
                // FirstDialogClickListener with type 0 only closes the dialog, so both buttons
                // dismiss it.
                builder.setPositiveButton(R.string.tips_ok, new FirstDialogClickListener(firstFragment, 0));
                builder.setCancelable(true);
                builder.show();
                return;
            default:
                firstFragment = this.fragment;
                // Maps each requested permission name to whether it was granted; both keys read
                // below must be present, or checkNotNull throws.
                Map map = (Map) obj;
                Intrinsics.checkNotNullParameter(firstFragment, "this$0");
                Object mediaLocationGranted = map.get("android.permission.ACCESS_MEDIA_LOCATION");
                Intrinsics.checkNotNull(mediaLocationGranted);
                // Denied media location turns off address display and persists that setting
                // through a new WMPhoto.
                if (!((Boolean) mediaLocationGranted).booleanValue()) {
                    WMPhoto addressPhoto = new WMPhoto();
                    addressPhoto.setShowAddress(false);
                    addressPhoto.savePreferences();
                }
                Object readGranted = map.get("android.permission.READ_EXTERNAL_STORAGE");
                Intrinsics.checkNotNull(readGranted);
                // Opening photo selection depends only on read access, not on media location.
                if (((Boolean) readGranted).booleanValue()) {
                    firstFragment.getSettingsLauncher().launch(new Intent(firstFragment.requireContext(), PhotoSelectActivity.class), null);
                    return;
                }
                if (firstFragment.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    firstFragment.showPermissionDialog();
                    return;
                }
                MaterialAlertDialogBuilder permissionBuilder = new MaterialAlertDialogBuilder(firstFragment.requireContext(), R.style.MaterialAlertDialog);
                permissionBuilder.setTitle(R.string.grant_permission_title);
                permissionBuilder.setMessage(R.string.permission_media_read_media_tips);
                permissionBuilder.setNegativeButton(R.string.tips_cancel, PermissionDialogDismissListener.INSTANCE);
                // DialogActionListener with type 2 only closes the dialog, so both buttons dismiss
                // it.
                permissionBuilder.setPositiveButton(R.string.tips_ok, new DialogActionListener(firstFragment, 2));
                permissionBuilder.setCancelable(true);
                permissionBuilder.show();
                return;
        }
    }
}
