/*
 * Gives typed access to the twelve child views of the font options layout, each of which must be
 * present. inflate builds the view tree from fragment_font_options and passes its root to bind.
 * bind looks up every child by id and builds the binding only when all of them are found;
 * otherwise it throws, naming the first id it could not find. getRoot returns the LinearLayout at
 * the top of the layout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.kyleduo.switchbutton.SwitchButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.photomarker.R;

/**
 * Binding of the layout fragment_font_options.
 */
public final class FontOptionsBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so a root of any other type fails there with
   * a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvFontStroke;

  @NonNull
  public final ImageView ivFontStrokeColor;

  @NonNull
  public final ImageView ivWmEditTextFont;

  @NonNull
  public final ImageView ivWmFontBold;

  @NonNull
  public final ImageView ivWmFontItalic;

  @NonNull
  public final ImageView ivWmFontStroke;

  @NonNull
  public final ImageView ivWmFontUnderline;

  @NonNull
  public final SwitchButton sbFontStrokeFill;

  @NonNull
  public final SeekBar sbFontStrokeWidth;

  @NonNull
  public final SwitchButton sbWmAddressIcon;

  @NonNull
  public final TextView tvFontStrokeWidthTips;

  @NonNull
  public final TextView tvWmAddressIconTitle;

  private FontOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvFontStroke,
      @NonNull ImageView ivFontStrokeColor,
      @NonNull ImageView ivWmEditTextFont,
      @NonNull ImageView ivWmFontBold,
      @NonNull ImageView ivWmFontItalic,
      @NonNull ImageView ivWmFontStroke,
      @NonNull ImageView ivWmFontUnderline,
      @NonNull SwitchButton sbFontStrokeFill,
      @NonNull SeekBar sbFontStrokeWidth,
      @NonNull SwitchButton sbWmAddressIcon,
      @NonNull TextView tvFontStrokeWidthTips,
      @NonNull TextView tvWmAddressIconTitle) {
    this.rootView = rootView;
    this.cvFontStroke = cvFontStroke;
    this.ivFontStrokeColor = ivFontStrokeColor;
    this.ivWmEditTextFont = ivWmEditTextFont;
    this.ivWmFontBold = ivWmFontBold;
    this.ivWmFontItalic = ivWmFontItalic;
    this.ivWmFontStroke = ivWmFontStroke;
    this.ivWmFontUnderline = ivWmFontUnderline;
    this.sbFontStrokeFill = sbFontStrokeFill;
    this.sbFontStrokeWidth = sbFontStrokeWidth;
    this.sbWmAddressIcon = sbWmAddressIcon;
    this.tvFontStrokeWidthTips = tvFontStrokeWidthTips;
    this.tvWmAddressIconTitle = tvWmAddressIconTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FontOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false so that the layout's own root is returned rather than the
    // parent; it is added by hand below. When attachToParent is true, parent must not be null or
    // addView throws, despite the @Nullable.
    View root = inflater.inflate(R.layout.fragment_font_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so the child lookups are the same whether or not the
    // root was attached.
    return bind(root);
  }

  @NonNull
  public static FontOptionsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so that after a failed lookup it still names the
    // view that was missing.
    int id;
    // Labeled block: each break missingId skips the constructor call and falls through to the
    // throw below.
    missingId: {
      id = R.id.cv_font_stroke;
      // findChildViewById returns null when no view with this id is found under rootView; each
      // lookup follows the same check-and-break pattern.
      CardView cvFontStroke = ViewBindings.findChildViewById(rootView, id);
      if (cvFontStroke == null) {
        break missingId;
      }

      id = R.id.iv_font_stroke_color;
      ImageView ivFontStrokeColor = ViewBindings.findChildViewById(rootView, id);
      if (ivFontStrokeColor == null) {
        break missingId;
      }

      id = R.id.iv_wm_edit_text_font;
      ImageView ivWmEditTextFont = ViewBindings.findChildViewById(rootView, id);
      if (ivWmEditTextFont == null) {
        break missingId;
      }

      id = R.id.iv_wm_font_bold;
      ImageView ivWmFontBold = ViewBindings.findChildViewById(rootView, id);
      if (ivWmFontBold == null) {
        break missingId;
      }

      id = R.id.iv_wm_font_italic;
      ImageView ivWmFontItalic = ViewBindings.findChildViewById(rootView, id);
      if (ivWmFontItalic == null) {
        break missingId;
      }

      id = R.id.iv_wm_font_stroke;
      ImageView ivWmFontStroke = ViewBindings.findChildViewById(rootView, id);
      if (ivWmFontStroke == null) {
        break missingId;
      }

      id = R.id.iv_wm_font_underline;
      ImageView ivWmFontUnderline = ViewBindings.findChildViewById(rootView, id);
      if (ivWmFontUnderline == null) {
        break missingId;
      }

      id = R.id.sb_font_stroke_fill;
      SwitchButton sbFontStrokeFill = ViewBindings.findChildViewById(rootView, id);
      if (sbFontStrokeFill == null) {
        break missingId;
      }

      id = R.id.sb_font_stroke_width;
      SeekBar sbFontStrokeWidth = ViewBindings.findChildViewById(rootView, id);
      if (sbFontStrokeWidth == null) {
        break missingId;
      }

      id = R.id.sb_wm_address_icon;
      SwitchButton sbWmAddressIcon = ViewBindings.findChildViewById(rootView, id);
      if (sbWmAddressIcon == null) {
        break missingId;
      }

      id = R.id.tv_font_stroke_width_tips;
      TextView tvFontStrokeWidthTips = ViewBindings.findChildViewById(rootView, id);
      if (tvFontStrokeWidthTips == null) {
        break missingId;
      }

      id = R.id.tv_wm_address_icon_title;
      TextView tvWmAddressIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWmAddressIconTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new FontOptionsBinding((LinearLayout) rootView, cvFontStroke, ivFontStrokeColor, ivWmEditTextFont, ivWmFontBold, ivWmFontItalic, ivWmFontStroke, ivWmFontUnderline, sbFontStrokeFill, sbFontStrokeWidth, sbWmAddressIcon, tvFontStrokeWidthTips, tvWmAddressIconTitle);
    }
    // Turns the numeric id into its resource name, such as the package, type and entry, so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
