/*
 * Holds a ConstraintLayout root and two image views. variant is whatever the caller passes and is
 * not derived from the views, and getRoot returns the root through kotlinRootViewWorkaround.
 */
package app.view.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class TwoImageBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int variant;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  public TwoImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageLeft, @NonNull ImageView imageRight, int variant) {
    // No range check is made, so any int passed is stored unchanged.
    this.variant = variant;
    this.rootView = rootView;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return kotlinRootViewWorkaround();
  }

  public ConstraintLayout kotlinRootViewWorkaround() {
    return rootView;
  }
}
