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

import app.module.fy;

import u6.d0_2;
import u6.r_2;

import y9.z_2;

import photos.LocalPhoto;

import a7.d_2;
import i7.p_2;
import w6.n_2;
import c7.e_2;
import c7.i_2;

/**
 * Coroutine body that returns the current selection to the caller and then finishes the activity.
 */
@e_2(c = "cn.calmebex.photomarker.ui.PhotoSelectActivity$initView$8$1", f = "PhotoSelectActivity.kt", l = {}, m = "invokeSuspend")
public final class PhotoSelectResultSaver extends i_2 implements p_2 {
    @Override
    public Object f(Object obj, Object obj1) {
        z_2 coroutineScope = (z_2)obj;
        d_2 operation = (d_2)obj1;
        PhotoSelectResultSaver saver = new PhotoSelectResultSaver(activity, operation);
        n_2 unit = n_2.a;
        saver.g(unit);
        return unit;
    }

    @Override
    public final Object g(Object obj) {
        // This call must come first, because it checks the resumed value before the body runs.
        c0.a_2.h(obj);
        Intent intent = new Intent();
        PhotoSelectActivity activity = this.activity;
        Collection<LocalPhoto> selected = activity.getPhotoAdapter().getSelectedPhotos();
        if (!selected.isEmpty()) {
            ArrayList arrayList = (ArrayList)selected;
            // Above 500 photos, the selection is written to a cache file rather than put into
            // intent extras. RESULT tells the caller which form to read: 0 for none, 1 for extras,
            // 2 for the file.
            if (arrayList.size() > 500) {
                // Large selections are written line by line as JSON to a cache file.
                d0_2.a_2 builder = new d0_2.a_2();
                r_2 adapter = (new d0_2(builder)).a(SimplePhoto.class);
                fy.g(adapter, "moshi.adapter(SimplePhoto::class.java)");
                try {
                    File cacheDir = activity.getCacheDir();
                    File file = new File(cacheDir, "data_swap_calmebex.dat");
                    // The file is overwritten on every call. Each line is one SimplePhoto in JSON
                    // holding the URI and the name.
                    FileOutputStream fos = new FileOutputStream(file);
                    Iterator iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        LocalPhoto o = (LocalPhoto)iterator.next();
                        SimplePhoto s = new SimplePhoto(null, null, 3, null);
                        String s2 = o.contentUri.toString();
                        fy.g(s2, "o.contentUri.toString()");
                        fy.i(s2, "<set-?>");
                        s.contentUri = s2;
                        String s3 = o.displayName;
                        fy.i(s3, "<set-?>");
                        s.displayName = s3;
                        String line = fy.o(adapter.d(s), "\n");
                        fy.g(line, "s");
                        byte[] bytes = line.getBytes(x9.a_2.a);
                        fy.g(bytes, "(this as java.lang.String).getBytes(charset)");
                        fos.write(bytes);
                    }
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("RESULT", 2);
            } else {
                // The two lists are parallel: the name at index i goes with the URI at index i.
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
        // The result code is always -1, and RESULT tells the outcome apart.
        activity.setResult(-1, intent);
        activity.finish();
        return n_2.a;
    }
    public final PhotoSelectActivity activity;

    public PhotoSelectResultSaver(PhotoSelectActivity photoSelectActivity, d_2<? super PhotoSelectResultSaver> operation) {
        super(2, (d_2) operation);
        activity = photoSelectActivity;
    }

    @Override
    public final d_2<n_2> a(Object obj, d_2<?> operation) {
        return (d_2<n_2>) (d_2) new PhotoSelectResultSaver(activity, (d_2) operation);
    }
}
