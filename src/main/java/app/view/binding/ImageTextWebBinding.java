/*
 * Holds typed references to an image, a text and a web view under a ConstraintLayout root; it has
 * no inflate or bind, so instances come only from its constructor.
 */
package app.view.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class ImageTextWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final WebView webView;

  /**
   * The root argument is accepted but not stored; getRoot returns rootView.
   */
  public ImageTextWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull ImageView imageView, @NonNull TextView textView,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
