package android.graphics;

import android.annotation.NonNull;
import android.content.ContentResolver;
import android.net.Uri;

import java.io.IOException;

/**
 * Class for decoding images as {@link Bitmap}s.
 */
public final class ImageDecoder implements AutoCloseable {

  // Compile-only stub: loading this class always fails.
  static {
    // The if (true) wrapper lets the throw compile, since a static initializer may not end
    // abruptly unconditionally; any use of the class then fails here first.
    if (true) {
      throw new NoClassDefFoundError();
    }
  }

  /**
   * Create a new {@link Source} from a {@link Uri}.
   *
   * @param cr to retrieve from.
   * @param uri of the image file.
   */
  @NonNull
  public static Source createSource(@NonNull ContentResolver cr, @NonNull Uri uri) {
    // Never returns a Source; this and every other body only throws, so callers link against the
    // signatures alone.
    throw new NoClassDefFoundError();
  }

  /**
   * Return the decoded bitmap
   *
   * @param src representing the encoded image.
   */
  @NonNull
  public static Bitmap decodeBitmap(@NonNull Source src) throws IOException {
    throw new NoClassDefFoundError();
  }

  /**
   * Return the decoded bitmap
   *
   * @param src representing the encoded image.
   * @param listener for learning the image header before decoding.
   */
  @NonNull
  public static Bitmap decodeBitmap(@NonNull Source src,
      @NonNull ImageDecoder$OnHeaderDecodedListener listener) throws IOException {
    throw new NoClassDefFoundError();
  }

  /**
   * Specify the target size for the decoded image.
   *
   * @param width of image to be created during decodeBitmap.
   * @param height of image to be created during decodeBitmap.
   */
  public void setTargetSize(int width, int height) {
    // Never records the size, so nothing here constrains width or height values.
    throw new NoClassDefFoundError();
  }
}
