package imageprocessing;

import a7.d_2;

import android.graphics.Bitmap;

import imagepool.ImagePool;
import imagesize.TargetSize;

/**
 * Takes a continuation, so processing may suspend rather than return a bitmap directly.
 */
public interface BitmapProcessor {
    Object process(ImagePool pool, Bitmap bitmap, TargetSize size, d_2<? super Bitmap> continuation);

    /**
     * Name used to identify this processor.
     */
    String getName();
}
