/*
 * Returns the Coil image loader for a view's context, after a null check whose failure message is
 * the given expression.
 */
package app.adapter;

import android.content.Context;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import coil.Coil;
import coil.ImageLoader;

public final class ImageLoaders {
    public static ImageLoader forView(ImageView view, String expression) {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, expression);
        return Coil.imageLoader(context);
    }
}
