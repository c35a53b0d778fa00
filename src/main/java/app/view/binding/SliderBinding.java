/*
 * Binds the fragment_slider layout. inflate creates it unattached, optionally adds it to the
 * parent, and calls bind, which finds the slider and the value text under the ConstraintLayout
 * root. A missing view makes bind throw a NullPointerException naming its id.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.photomarker.R;

import com.google.android.material.slider.Slider;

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
    return rootView;
  }

  @NonNull
  public static SliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderBinding bind(@NonNull View rootView) {
    int id = R.id.slider;
    // Searches only the root's descendants and returns null if no view has this id.
    Slider slider = ViewBindings.findChildViewById(rootView, id);
    if (slider != null) {
      // id is updated before the second lookup, so if only tv_value is missing, the message names
      // it.
      id = R.id.tv_value;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText != null) {
        return new SliderBinding((ConstraintLayout) rootView, slider, valueText);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
