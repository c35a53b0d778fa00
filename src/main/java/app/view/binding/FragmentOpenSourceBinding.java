/*
 * Binds the five views of R.layout.fragment_open_source, a title, a back image and three cards, to
 * final fields. inflate builds the tree and calls bind, which looks each view up by id and stops
 * with an exception at the first one that is missing. getRoot returns the LinearLayout root.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import cn.calmebex.photomarker.R;

/**
 * View binding of R.layout.fragment_open_source (OpenSourceFragment).
 */
public final class FragmentOpenSourceBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the supplied root to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOpenSourceTitle;

  @NonNull
  public final ImageView toolbarBack;

  @NonNull
  public final CardView cardColorPicker;

  @NonNull
  public final CardView cardMaterialUcrop;

  @NonNull
  public final CardView cardMaterialCoil;

  private FragmentOpenSourceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOpenSourceTitle, @NonNull ImageView toolbarBack, @NonNull CardView cardColorPicker, @NonNull CardView cardMaterialUcrop, @NonNull CardView cardMaterialCoil) {
    this.rootView = rootView;
    this.tvOpenSourceTitle = tvOpenSourceTitle;
    this.toolbarBack = toolbarBack;
    this.cardColorPicker = cardColorPicker;
    this.cardMaterialUcrop = cardMaterialUcrop;
    this.cardMaterialCoil = cardMaterialCoil;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; with attachToParent true the root is added to parent afterwards, so
   * parent must then be non-null.
   */
  @NonNull
  public static FragmentOpenSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_open_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from the title to the last card; a missing card_material_ucrop, for example, is
   * reported after two lookups succeed and before card_material_coil is tried.
   */
  @NonNull
  public static FragmentOpenSourceBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so it names the view that caused a break.
    int id;
    missingId: {
      id = R.id.tv_open_source_title;
      TextView tvOpenSourceTitle = rootView.findViewById(id);
      if (tvOpenSourceTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      ImageView toolbarBack = rootView.findViewById(id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.card_color_picker;
      CardView cardColorPicker = rootView.findViewById(id);
      if (cardColorPicker == null) {
        break missingId;
      }

      id = R.id.card_material_ucrop;
      CardView cardMaterialUcrop = rootView.findViewById(id);
      if (cardMaterialUcrop == null) {
        break missingId;
      }

      id = R.id.card_material_coil;
      CardView cardMaterialCoil = rootView.findViewById(id);
      if (cardMaterialCoil == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentOpenSourceBinding((LinearLayout) rootView, tvOpenSourceTitle, toolbarBack, cardColorPicker, cardMaterialUcrop, cardMaterialCoil);
    }
    // Converts the failed numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
