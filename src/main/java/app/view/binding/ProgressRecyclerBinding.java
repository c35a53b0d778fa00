/*
 * Shared binding for two layouts under a ConstraintLayout root. In variant 0, content is an
 * ImageView and statusView a TextView; in variant 1 they are a RecyclerView and a ProgressBar.
 * Those two fields are therefore Objects to be cast by variant. Instances come only from the
 * constructors.
 */
package app.view.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class ProgressRecyclerBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int variant;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Object content;

  @NonNull
  public final TextView title;

  @NonNull
  public final Object statusView;

  public ProgressRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView content, @NonNull TextView title, @NonNull TextView statusView) {
    this.variant = 0;
    this.rootView = rootView;
    this.content = content;
    this.title = title;
    this.statusView = statusView;
  }

  /**
   * Variant 1 takes statusView before title, the reverse of variant 0.
   */
  public ProgressRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView content,
      @NonNull ProgressBar statusView, @NonNull TextView title) {
    this.variant = 1;
    this.rootView = rootView;
    this.content = content;
    this.statusView = statusView;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Delegates to kotlinRootViewWorkaround, which returns the same rootView typed as
    // ConstraintLayout.
    return kotlinRootViewWorkaround();
  }

  public ConstraintLayout kotlinRootViewWorkaround() {
    return rootView;
  }
}
