package app.view.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;

/**
 * Pairs a Material Slider with the TextView next to it; both sit under one ConstraintLayout root.
 */
@SuppressWarnings("all")
public final class SliderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView valueText;

  public SliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Slider slider, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.slider = slider;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same ConstraintLayout given to the constructor.
    return rootView;
  }
}
