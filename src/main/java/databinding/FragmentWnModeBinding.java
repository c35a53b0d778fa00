package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.google.android.material.slider.Slider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.photomarker.R;

/**
 * Binding of the layout fragment_wn_mode.
 */
public final class FragmentWnModeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupWmEditOptions;

  @NonNull
  public final RadioButton rbWmStyleSingle;

  @NonNull
  public final RadioButton rbWmStyleTile;

  @NonNull
  public final RadioGroup rgModeWmStyle;

  @NonNull
  public final Slider sliderWmStyleDistanceX;

  @NonNull
  public final Slider sliderWmStyleDistanceY;

  @NonNull
  public final TextView tvWmStyleDistanceXTips;

  @NonNull
  public final TextView tvWmStyleDistanceYTips;

  private FragmentWnModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupWmEditOptions,
      @NonNull RadioButton rbWmStyleSingle,
      @NonNull RadioButton rbWmStyleTile,
      @NonNull RadioGroup rgModeWmStyle,
      @NonNull Slider sliderWmStyleDistanceX,
      @NonNull Slider sliderWmStyleDistanceY,
      @NonNull TextView tvWmStyleDistanceXTips,
      @NonNull TextView tvWmStyleDistanceYTips) {
    this.rootView = rootView;
    this.groupWmEditOptions = groupWmEditOptions;
    this.rbWmStyleSingle = rbWmStyleSingle;
    this.rbWmStyleTile = rbWmStyleTile;
    this.rgModeWmStyle = rgModeWmStyle;
    this.sliderWmStyleDistanceX = sliderWmStyleDistanceX;
    this.sliderWmStyleDistanceY = sliderWmStyleDistanceY;
    this.tvWmStyleDistanceXTips = tvWmStyleDistanceXTips;
    this.tvWmStyleDistanceYTips = tvWmStyleDistanceYTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWnModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wn_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWnModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.group_wm_edit_options;
      Group groupWmEditOptions = ViewBindings.findChildViewById(rootView, id);
      if (groupWmEditOptions == null) {
        break missingId;
      }

      id = R.id.rb_wm_style_single;
      RadioButton rbWmStyleSingle = ViewBindings.findChildViewById(rootView, id);
      if (rbWmStyleSingle == null) {
        break missingId;
      }

      id = R.id.rb_wm_style_tile;
      RadioButton rbWmStyleTile = ViewBindings.findChildViewById(rootView, id);
      if (rbWmStyleTile == null) {
        break missingId;
      }

      id = R.id.rg_mode_wm_style;
      RadioGroup rgModeWmStyle = ViewBindings.findChildViewById(rootView, id);
      if (rgModeWmStyle == null) {
        break missingId;
      }

      id = R.id.slider_wm_style_distance_x;
      Slider sliderWmStyleDistanceX = ViewBindings.findChildViewById(rootView, id);
      if (sliderWmStyleDistanceX == null) {
        break missingId;
      }

      id = R.id.slider_wm_style_distance_y;
      Slider sliderWmStyleDistanceY = ViewBindings.findChildViewById(rootView, id);
      if (sliderWmStyleDistanceY == null) {
        break missingId;
      }

      id = R.id.tv_wm_style_distance_x_tips;
      TextView tvWmStyleDistanceXTips = ViewBindings.findChildViewById(rootView, id);
      if (tvWmStyleDistanceXTips == null) {
        break missingId;
      }

      id = R.id.tv_wm_style_distance_y_tips;
      TextView tvWmStyleDistanceYTips = ViewBindings.findChildViewById(rootView, id);
      if (tvWmStyleDistanceYTips == null) {
        break missingId;
      }

      return new FragmentWnModeBinding((ConstraintLayout) rootView, groupWmEditOptions, rbWmStyleSingle, rbWmStyleTile, rgModeWmStyle, sliderWmStyleDistanceX, sliderWmStyleDistanceY, tvWmStyleDistanceXTips, tvWmStyleDistanceYTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
