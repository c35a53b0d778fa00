/*
 * Shared binding for two layouts. Variant 0 is the scroll_web layout with a NestedScrollView root,
 * built by bind. Variant 1 is a ConstraintLayout whose text views fill the same field names, built
 * only by its constructor. scrollView, image and webView are Objects whose types depend on
 * variant, while root and title keep one type in both. inflate creates the layout, optionally
 * attaches it, and passes it to bind, which throws a NullPointerException naming the first id it
 * cannot find.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.R;

@SuppressWarnings("all")
public final class ScrollWebBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int variant;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView title;

  @NonNull
  public final Object scrollView;

  @NonNull
  public final Object image;

  @NonNull
  public final Object webView;

  /**
   * The label argument is accepted but not stored, and getRoot returns root for this variant.
   */
  public ScrollWebBinding(@NonNull ConstraintLayout root, @NonNull TextView title,
      @NonNull TextView scrollView, @NonNull TextView label, @NonNull TextView image,
      @NonNull TextView webView) {
    this.variant = 1;
    this.root = root;
    this.title = title;
    this.scrollView = scrollView;
    this.image = image;
    this.webView = webView;
  }

  /**
   * bind looks up imageView, but it is not stored; only image reaches the field of that name.
   */
  public ScrollWebBinding(@NonNull NestedScrollView scrollView, @NonNull ConstraintLayout root,
      @NonNull ImageView imageView, @NonNull ImageView image, @NonNull TextView title,
      @NonNull WebView webView) {
    this.variant = 0;
    this.scrollView = scrollView;
    this.root = root;
    this.image = image;
    this.title = title;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    switch (variant) {
      case 0:
        return (NestedScrollView) scrollView;
      default:
        return root;
    }
  }

  @NonNull
  public static ScrollWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root; when attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.scroll_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.root;
      ConstraintLayout root = rootView.findViewById(id);
      if (root == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a root that is not a
      // NestedScrollView throws ClassCastException here rather than the missing-view exception.
      return new ScrollWebBinding((NestedScrollView) rootView, root, imageView, image, title,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
