/*
 * Queries external image media of at least one byte, newest first, optionally limited to one
 * album, and groups the rows into the map it was given, keyed by album name, appending one
 * LocalPhoto per row. The map is filled in place, so the caller reads its results there; the
 * return value is Unit, or null when the resolver gives no cursor. A row whose column lookup fails
 * is skipped on its own, while any other failure ends the scan and is only printed, leaving the
 * map partly filled.
 */
package app.history.viewmodel;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import photos.LocalPhoto;
import kotlin.jvm.internal.Intrinsics;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "cn.calmebex.photomarker.viewmodel.PhotoVM$queryImages$2", f = "PhotoVM.kt", l = {}, m = "invokeSuspend")
public final class LoadAlbumsLegacyBlock extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final String bucket;
    public final PhotoVM viewModel;
    public final Map<String, List<LocalPhoto>> imagesByBucket;

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object obj, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new LoadAlbumsLegacyBlock(this.bucket, this.viewModel, this.imagesByBucket, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        return new LoadAlbumsLegacyBlock(this.bucket, this.viewModel, this.imagesByBucket, (kotlin.coroutines.Continuation) continuation).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // Only id, display name, date and album name are fetched; the date serves for sorting and
        // is not read per row.
        String[] query = new String[]{"_id", "_display_name", "date_added", "bucket_display_name"};
        // An empty bucket means all albums. With bucket "Camera" the selection becomes "_size >= ?
        // and bucket_display_name == ?" with arguments "1" and "Camera". bucket must be non-null
        // because length() is called on it.
        String where = (this.bucket.length() > 0)
                ? new StringBuilder("_size >= ?").append(" and bucket_display_name == ?").toString() : "_size >= ?";
        String[] whereArgs = (this.bucket.length() > 0) ? new String[]{"1", this.bucket} : new String[]{"1"};
        try {
            // Sorting by date_added descending leaves each album list ordered newest first.
            Cursor cursor = this.viewModel.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query, where, whereArgs, "date_added DESC");
            // A missing cursor returns null rather than Unit, and the map stays untouched.
            if (cursor == null) {
                return null;
            }
            Map<String, List<LocalPhoto>> map = this.imagesByBucket;
            try {
                // Guards against an empty result, since the do-while body would otherwise run once
                // on a cursor with no row.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        try {
                            // getColumnIndexOrThrow throws IllegalArgumentException for an unknown
                            // column; the catch at the end of this body skips just that row.
                            String albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                            // Inside a do-while, continue jumps to the moveToNext test, so a row
                            // without an album name is skipped and the scan goes on.
                            if (albumName == null) {
                                continue;
                            }
                            Intrinsics.checkNotNullExpressionValue(albumName, "it.getString(it.getColum\u2026dia.BUCKET_DISPLAY_NAME))");
                            long imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                            Intrinsics.checkNotNullExpressionValue(uri, "withAppendedId(MediaStor\u2026NAL_CONTENT_URI, imageId)");
                            String photoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                            LocalPhoto photo;
                            List<LocalPhoto> list;
                            // Both branches build the same photo; the else branch first puts an
                            // empty list for a new album. Example: the first "Camera" row creates
                            // the list and adds to it, later "Camera" rows only append.
                            if (map.containsKey(albumName)) {
                                photo = new LocalPhoto(0L, null, null, null, 0.0, 0, false, 127);
                                photo.photoId = imageId;
                                photo.setAlbumName(albumName);
                                photo.setContentUri(uri);
                                // A null display name fails this check with an exception other
                                // than IllegalArgumentException, so the scan ends, the cursor is
                                // closed and the outer catch prints it.
                                Intrinsics.checkNotNullExpressionValue(photoName, "photoName");
                                photo.setDisplayName(photoName);
                                list = map.get(albumName);
                                if (list == null) {
                                    continue;
                                }
                            } else {
                                map.put(albumName, new ArrayList<>());
                                photo = new LocalPhoto(0L, null, null, null, 0.0, 0, false, 127);
                                photo.photoId = imageId;
                                photo.setAlbumName(albumName);
                                photo.setContentUri(uri);
                                Intrinsics.checkNotNullExpressionValue(photoName, "photoName");
                                photo.setDisplayName(photoName);
                                list = map.get(albumName);
                                if (list == null) {
                                    continue;
                                }
                            }
                            list.add(photo);
                        } catch (IllegalArgumentException ignored) {}
                    } while (cursor.moveToNext());
                }
            } catch (Throwable th) {
                // Closes the cursor with the failure attached, then rethrows so the outer catch
                // handles it.
                kotlin.io.CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            kotlin.io.CloseableKt.closeFinally(cursor, null);
            return kotlin.Unit.INSTANCE;
        } catch (Exception e) {
            e.printStackTrace();
            return kotlin.Unit.INSTANCE;
        }
    }

    public LoadAlbumsLegacyBlock(String str, PhotoVM viewModel, Map<String, List<LocalPhoto>> map, kotlin.coroutines.Continuation<? super LoadAlbumsLegacyBlock> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.bucket = str;
        this.viewModel = viewModel;
        this.imagesByBucket = map;
    }
}
