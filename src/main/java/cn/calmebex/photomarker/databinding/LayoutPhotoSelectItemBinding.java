/*
 * Holds the root ConstraintLayout given at construction and returns that same view from getRoot.
 */
package cn.calmebex.photomarker.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutPhotoSelectItemBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public LayoutPhotoSelectItemBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    // Returns exactly the constructor argument, so it is null only if null was passed.
    return rootView;
  }
}
