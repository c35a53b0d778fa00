/*
 * Contract for a named bitmap transformation. process is Kotlin's suspend form and returns either
 * a result or a suspension marker.
 */
package imageprocessing;

import android.graphics.Bitmap;

import coil.bitmap.BitmapPool;
import coil.size.Size;
import kotlin.coroutines.Continuation;

public interface BitmapProcessor {
    Object process(BitmapPool pool, Bitmap bitmap, Size size, Continuation<? super Bitmap> continuation);

    String getName();
}
