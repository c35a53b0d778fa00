/*
 * Coroutine body that hands the selected photos back to the caller and closes the selection
 * screen. It reads the selection from the photo adapter and sets RESULT on a new intent. RESULT is
 * 0 for no photos, 1 for up to 500 photos sent as parallel name and URI lists in extras, and 2 for
 * more, in which case each photo goes as one JSON line into a file in the cache directory. It then
 * returns RESULT_OK with that intent and finishes the activity.
 */
package app.ui.listener;

import android.content.Intent;

import cn.calmebex.photomarker.dt.SimplePhoto;
import cn.calmebex.photomarker.ui.PhotoSelectActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;

import kotlinx.coroutines.CoroutineScope;

import photos.LocalPhoto;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "cn.calmebex.photomarker.ui.PhotoSelectActivity$initView$8$1", f = "PhotoSelectActivity.kt", l = {}, m = "invokeSuspend")
public final class PhotoSelectResultSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public Object invoke(Object obj, Object obj1) {
        CoroutineScope coroutineScope = (CoroutineScope)obj;
        Continuation operation = (Continuation)obj1;
        // A fresh instance runs invokeSuspend straight away with Unit. The coroutine scope is not
        // used, and the body completes on the calling thread before invoke returns.
        PhotoSelectResultSaver saver = new PhotoSelectResultSaver(activity, operation);
        Unit unit = Unit.INSTANCE;
        saver.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if obj holds a failed Result; on the normal path obj is Unit.
        kotlin.ResultKt.throwOnFailure(obj);
        Intent intent = new Intent();
        PhotoSelectActivity activity = this.activity;
        Collection<LocalPhoto> selected = activity.getPhotoAdapter().getSelectedPhotos();
        if (!selected.isEmpty()) {
            // The cast requires getSelectedPhotos to return an ArrayList; another Collection type
            // would throw ClassCastException here.
            ArrayList arrayList = (ArrayList)selected;
            // Exactly 500 photos still go into the intent extras; 501 switches to the file.
            if (arrayList.size() > 500) {
                // Large selections are written line by line as JSON to a cache file.
                Moshi.Builder builder = new Moshi.Builder();
                JsonAdapter adapter = builder.build().adapter(SimplePhoto.class);
                Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(SimplePhoto::class.java)");
                try {
                    File cacheDir = activity.getCacheDir();
                    // The fixed file name, and a stream that truncates on open, mean each large
                    // selection replaces the previous file's contents.
                    File file = new File(cacheDir, "data_swap_calmebex.dat");
                    FileOutputStream fos = new FileOutputStream(file);
                    Iterator iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        LocalPhoto o = (LocalPhoto)iterator.next();
                        SimplePhoto s = new SimplePhoto();
                        String s2 = o.contentUri.toString();
                        Intrinsics.checkNotNullExpressionValue(s2, "o.contentUri.toString()");
                        Intrinsics.checkNotNullParameter(s2, "<set-?>");
                        s.setContentUri(s2);
                        String s3 = o.displayName;
                        Intrinsics.checkNotNullParameter(s3, "<set-?>");
                        s.setDisplayName(s3);
                        // Ending each record with a newline makes the file hold one JSON object
                        // per line, written as UTF-8 bytes below.
                        String line = Intrinsics.stringPlus(adapter.toJson(s), "\n");
                        Intrinsics.checkNotNullExpressionValue(line, "s");
                        byte[] bytes = line.getBytes(kotlin.text.Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                        fos.write(bytes);
                    }
                    fos.close();
                } catch (FileNotFoundException e) {
                    // Errors are only printed, not rethrown, so RESULT is still set to 2 when the
                    // file is incomplete.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("RESULT", 2);
            } else {
                // Both lists are filled in one pass, so index i of the names matches index i of
                // the URIs.
                ArrayList<String> nameArray = new ArrayList<>();
                ArrayList<String> uriArray = new ArrayList<>();
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    LocalPhoto o = (LocalPhoto)iterator.next();
                    nameArray.add(o.displayName);
                    uriArray.add(o.contentUri.toString());
                }
                intent.putStringArrayListExtra("PHOTOS_NAME", nameArray);
                intent.putStringArrayListExtra("PHOTOS_URIS", uriArray);
                intent.putExtra("RESULT", 1);
            }
        } else {
            intent.putExtra("RESULT", 0);
        }
        // -1 is Activity.RESULT_OK; it is sent even for an empty selection, and the RESULT extra
        // tells the cases apart.
        activity.setResult(-1, intent);
        activity.finish();
        return Unit.INSTANCE;
    }
    public final PhotoSelectActivity activity;

    public PhotoSelectResultSaver(PhotoSelectActivity photoSelectActivity, Continuation<? super PhotoSelectResultSaver> operation) {
        super(2, (Continuation) operation);
        activity = photoSelectActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> operation) {
        // Builds a new instance bound to the same activity for the given continuation; obj is not
        // used.
        return (Continuation<Unit>) (Continuation) new PhotoSelectResultSaver(activity, (Continuation) operation);
    }
}
