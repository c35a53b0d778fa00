/*
 * Gives typed access to the five views of R.layout.fragment_size_preview: a back image, a title,
 * two action images and a TranslateImageView. inflate builds the tree and passes its root to bind,
 * which resolves each view by id and constructs the binding only when all five are present. The
 * LinearLayout root returned by getRoot is what the host displays.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.widget.TranslateImageView;

/**
 * Views of the print-size preview screen (fragment_size_preview).
 */
@SuppressWarnings("all")
public final class FragmentSizePreviewBinding implements ViewBinding {
  /**
   * The root received by bind, cast to LinearLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSizePreviewToolbarBack;

  @NonNull
  public final TextView tvSizePreviewTitle;

  @NonNull
  public final ImageView ivSizePreviewChange;

  @NonNull
  public final ImageView ivSizePreviewSave;

  /**
   * Typed as TranslateImageView, so the view under R.id.tiv_preview must be of that class or a
   * subclass, or its assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TranslateImageView tivPreview;

  private FragmentSizePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSizePreviewToolbarBack,
      @NonNull TextView tvSizePreviewTitle,
      @NonNull ImageView ivSizePreviewChange,
      @NonNull ImageView ivSizePreviewSave,
      @NonNull TranslateImageView tivPreview) {
    this.rootView = rootView;
    this.ivSizePreviewToolbarBack = ivSizePreviewToolbarBack;
    this.tvSizePreviewTitle = tvSizePreviewTitle;
    this.ivSizePreviewChange = ivSizePreviewChange;
    this.ivSizePreviewSave = ivSizePreviewSave;
    this.tivPreview = tivPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSizePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent shapes only the layout parameters made during inflation; the root is added to it
   * afterwards when attachToParent is true, and a null parent then throws NullPointerException.
   */
  @NonNull
  public static FragmentSizePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_size_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the five ids in declaration order and stops at the first one missing, so a layout
   * lacking both action images reports only iv_size_preview_change.
   */
  @NonNull
  public static FragmentSizePreviewBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it identifies the failed view.
    int id;
    missingId: {
      id = R.id.iv_size_preview_toolbar_back;
      ImageView ivSizePreviewToolbarBack = rootView.findViewById(id);
      if (ivSizePreviewToolbarBack == null) {
        break missingId;
      }

      id = R.id.tv_size_preview_title;
      TextView tvSizePreviewTitle = rootView.findViewById(id);
      if (tvSizePreviewTitle == null) {
        break missingId;
      }

      id = R.id.iv_size_preview_change;
      ImageView ivSizePreviewChange = rootView.findViewById(id);
      if (ivSizePreviewChange == null) {
        break missingId;
      }

      id = R.id.iv_size_preview_save;
      ImageView ivSizePreviewSave = rootView.findViewById(id);
      if (ivSizePreviewSave == null) {
        break missingId;
      }

      id = R.id.tiv_preview;
      TranslateImageView tivPreview = rootView.findViewById(id);
      if (tivPreview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; any other root type throws ClassCastException.
      return new FragmentSizePreviewBinding((LinearLayout) rootView, ivSizePreviewToolbarBack, tvSizePreviewTitle, ivSizePreviewChange, ivSizePreviewSave, tivPreview);
    }
    // Turns the failed numeric id into its resource name for the exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
