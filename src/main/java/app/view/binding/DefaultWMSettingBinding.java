/*
 * Holds typed references to the views of the default watermark style layout, each assigned once in
 * the constructor. The inflate overloads build the tree from R.layout.fragment_default_wm_setting
 * and delegate to bind. bind looks up twenty-four children one after another and builds the
 * binding only when all of them are found; otherwise it throws with the name of the missing id.
 * Callers show getRoot and then work directly with the public fields.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import cn.calmebex.photomarker.R;

/**
 * Views of the default watermark style screen (fragment_default_wm_setting).
 */
@SuppressWarnings("all")
public final class DefaultWMSettingBinding implements ViewBinding {
  /**
   * Private root of the inflated tree, returned by getRoot; bind casts the root it receives to
   * LinearLayout before storing it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDefaultWmSettingToolbarBack;

  @NonNull
  public final TextView tvDefaultWmTitle;

  @NonNull
  public final TextView tvWmOptionAddressIconTitle;

  @NonNull
  public final SwitchCompat sbWmOptionAddressIcon;

  @NonNull
  public final ImageView ivAddressIconArrow;

  @NonNull
  public final AppCompatSeekBar wmDefaultTextSizeBar;

  @NonNull
  public final TextView tvWmDefaultTextSize;

  @NonNull
  public final SwitchCompat sbWmOptionTextAutoColor;

  /**
   * Looked up by R.id.tv_default_wm_text_color_title, not an id derived from this field's name, so
   * a search for the id will not turn up this field and renaming the field leaves the lookup
   * unchanged.
   */
  @NonNull
  public final TextView textColorTitle;

  @NonNull
  public final ImageView ivDefaultWmTextColor;

  @NonNull
  public final ImageView ivDefaultWmBackgroundColor;

  @NonNull
  public final AppCompatSeekBar wmDefaultTextAlphaBar;

  @NonNull
  public final TextView tvWmDefaultAlphaTips;

  @NonNull
  public final TextView tvOptionWmMaxWidthTitle;

  @NonNull
  public final AppCompatSeekBar sbOptionWmMaxWidth;

  @NonNull
  public final TextView tvOptionWmMaxWidthTips;

  @NonNull
  public final AppCompatSeekBar wmDefaultTextPaddingBar;

  @NonNull
  public final TextView tvWmDefaultPaddingTips;

  @NonNull
  public final TextView tvDefaultWmPositionTitle;

  @NonNull
  public final TextView tvWmPositionXTitle;

  /**
   * Used under this name as it stands; bind fills it from R.id.ass_position_x.
   */
  @NonNull
  public final AppCompatSeekBar assPositionX;

  @NonNull
  public final TextView tvPositionXTips;

  /**
   * Filled by bind from R.id.ass_position_y, the second-to-last lookup, so a missing copy of it is
   * found only after twenty-two earlier lookups succeed.
   */
  @NonNull
  public final AppCompatSeekBar assPositionY;

  @NonNull
  public final TextView tvPositionYTips;

  /**
   * Reachable only from bind, which passes the root first and then the twenty-four looked-up views
   * in the same order as these parameters; inserting a view means keeping this list, the field
   * list and bind's return statement in step.
   */
  private DefaultWMSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDefaultWmSettingToolbarBack,
      @NonNull TextView tvDefaultWmTitle,
      @NonNull TextView tvWmOptionAddressIconTitle,
      @NonNull SwitchCompat sbWmOptionAddressIcon,
      @NonNull ImageView ivAddressIconArrow,
      @NonNull AppCompatSeekBar wmDefaultTextSizeBar,
      @NonNull TextView tvWmDefaultTextSize,
      @NonNull SwitchCompat sbWmOptionTextAutoColor,
      @NonNull TextView textColorTitle,
      @NonNull ImageView ivDefaultWmTextColor,
      @NonNull ImageView ivDefaultWmBackgroundColor,
      @NonNull AppCompatSeekBar wmDefaultTextAlphaBar,
      @NonNull TextView tvWmDefaultAlphaTips,
      @NonNull TextView tvOptionWmMaxWidthTitle,
      @NonNull AppCompatSeekBar sbOptionWmMaxWidth,
      @NonNull TextView tvOptionWmMaxWidthTips,
      @NonNull AppCompatSeekBar wmDefaultTextPaddingBar,
      @NonNull TextView tvWmDefaultPaddingTips,
      @NonNull TextView tvDefaultWmPositionTitle,
      @NonNull TextView tvWmPositionXTitle,
      @NonNull AppCompatSeekBar assPositionX,
      @NonNull TextView tvPositionXTips,
      @NonNull AppCompatSeekBar assPositionY,
      @NonNull TextView tvPositionYTips) {
    this.rootView = rootView;
    this.ivDefaultWmSettingToolbarBack = ivDefaultWmSettingToolbarBack;
    this.tvDefaultWmTitle = tvDefaultWmTitle;
    this.tvWmOptionAddressIconTitle = tvWmOptionAddressIconTitle;
    this.sbWmOptionAddressIcon = sbWmOptionAddressIcon;
    this.ivAddressIconArrow = ivAddressIconArrow;
    this.wmDefaultTextSizeBar = wmDefaultTextSizeBar;
    this.tvWmDefaultTextSize = tvWmDefaultTextSize;
    this.sbWmOptionTextAutoColor = sbWmOptionTextAutoColor;
    this.textColorTitle = textColorTitle;
    this.ivDefaultWmTextColor = ivDefaultWmTextColor;
    this.ivDefaultWmBackgroundColor = ivDefaultWmBackgroundColor;
    this.wmDefaultTextAlphaBar = wmDefaultTextAlphaBar;
    this.tvWmDefaultAlphaTips = tvWmDefaultAlphaTips;
    this.tvOptionWmMaxWidthTitle = tvOptionWmMaxWidthTitle;
    this.sbOptionWmMaxWidth = sbOptionWmMaxWidth;
    this.tvOptionWmMaxWidthTips = tvOptionWmMaxWidthTips;
    this.wmDefaultTextPaddingBar = wmDefaultTextPaddingBar;
    this.tvWmDefaultPaddingTips = tvWmDefaultPaddingTips;
    this.tvDefaultWmPositionTitle = tvDefaultWmPositionTitle;
    this.tvWmPositionXTitle = tvWmPositionXTitle;
    this.assPositionX = assPositionX;
    this.tvPositionXTips = tvPositionXTips;
    this.assPositionY = assPositionY;
    this.tvPositionYTips = tvPositionYTips;
  }

  /**
   * Hands back the stored root, so the caller receives the LinearLayout that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the returned root is detached and has no layout
   * parameters from a container.
   */
  @NonNull
  public static DefaultWMSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation is always called with false, so the returned value is the layout's root rather than
   * the parent, and layout parameters are still generated when parent is non-null. Example:
   * passing a container and true adds the root to that container and binds it; passing true with a
   * null parent throws NullPointerException at addView.
   */
  @NonNull
  public static DefaultWMSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_default_wm_setting, parent, false);
    if (attachToParent) {
      // Adding after inflation is what places the root in the parent when the caller asks for it,
      // since the inflate call above never attaches.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById searches rootView and its descendants and is assigned to a concrete widget
   * type, so an id found on a view of an incompatible class throws ClassCastException at that
   * assignment rather than taking the missing-id path.
   */
  @NonNull
  public static DefaultWMSettingBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; because it is set before each findViewById, its value at
    // the break names the view that was absent.
    int id;
    // Breaking out of this block is the single route to the error path; the return inside it is
    // reached only when all twenty-four lookups have succeeded.
    missingId: {
      id = R.id.iv_default_wm_setting_toolbar_back;
      ImageView ivDefaultWmSettingToolbarBack = rootView.findViewById(id);
      if (ivDefaultWmSettingToolbarBack == null) {
        break missingId;
      }

      id = R.id.tv_default_wm_title;
      TextView tvDefaultWmTitle = rootView.findViewById(id);
      if (tvDefaultWmTitle == null) {
        break missingId;
      }

      id = R.id.tv_wm_option_address_icon_title;
      TextView tvWmOptionAddressIconTitle = rootView.findViewById(id);
      if (tvWmOptionAddressIconTitle == null) {
        break missingId;
      }

      id = R.id.sb_wm_option_address_icon;
      SwitchCompat sbWmOptionAddressIcon = rootView.findViewById(id);
      if (sbWmOptionAddressIcon == null) {
        break missingId;
      }

      id = R.id.iv_address_icon_arrow;
      ImageView ivAddressIconArrow = rootView.findViewById(id);
      if (ivAddressIconArrow == null) {
        break missingId;
      }

      id = R.id.wm_default_text_size_bar;
      AppCompatSeekBar wmDefaultTextSizeBar = rootView.findViewById(id);
      if (wmDefaultTextSizeBar == null) {
        break missingId;
      }

      id = R.id.tv_wm_default_text_size;
      TextView tvWmDefaultTextSize = rootView.findViewById(id);
      if (tvWmDefaultTextSize == null) {
        break missingId;
      }

      id = R.id.sb_wm_option_text_auto_color;
      SwitchCompat sbWmOptionTextAutoColor = rootView.findViewById(id);
      if (sbWmOptionTextAutoColor == null) {
        break missingId;
      }

      // The one lookup here whose id does not match its variable's name; the id, not the variable
      // name, must match the layout.
      id = R.id.tv_default_wm_text_color_title;
      TextView textColorTitle = rootView.findViewById(id);
      if (textColorTitle == null) {
        break missingId;
      }

      id = R.id.iv_default_wm_text_color;
      ImageView ivDefaultWmTextColor = rootView.findViewById(id);
      if (ivDefaultWmTextColor == null) {
        break missingId;
      }

      id = R.id.iv_default_wm_background_color;
      ImageView ivDefaultWmBackgroundColor = rootView.findViewById(id);
      if (ivDefaultWmBackgroundColor == null) {
        break missingId;
      }

      id = R.id.wm_default_text_alpha_bar;
      AppCompatSeekBar wmDefaultTextAlphaBar = rootView.findViewById(id);
      if (wmDefaultTextAlphaBar == null) {
        break missingId;
      }

      id = R.id.tv_wm_default_alpha_tips;
      TextView tvWmDefaultAlphaTips = rootView.findViewById(id);
      if (tvWmDefaultAlphaTips == null) {
        break missingId;
      }

      id = R.id.tv_option_wm_max_width_title;
      TextView tvOptionWmMaxWidthTitle = rootView.findViewById(id);
      if (tvOptionWmMaxWidthTitle == null) {
        break missingId;
      }

      id = R.id.sb_option_wm_max_width;
      AppCompatSeekBar sbOptionWmMaxWidth = rootView.findViewById(id);
      if (sbOptionWmMaxWidth == null) {
        break missingId;
      }

      id = R.id.tv_option_wm_max_width_tips;
      TextView tvOptionWmMaxWidthTips = rootView.findViewById(id);
      if (tvOptionWmMaxWidthTips == null) {
        break missingId;
      }

      id = R.id.wm_default_text_padding_bar;
      AppCompatSeekBar wmDefaultTextPaddingBar = rootView.findViewById(id);
      if (wmDefaultTextPaddingBar == null) {
        break missingId;
      }

      id = R.id.tv_wm_default_padding_tips;
      TextView tvWmDefaultPaddingTips = rootView.findViewById(id);
      if (tvWmDefaultPaddingTips == null) {
        break missingId;
      }

      id = R.id.tv_default_wm_position_title;
      TextView tvDefaultWmPositionTitle = rootView.findViewById(id);
      if (tvDefaultWmPositionTitle == null) {
        break missingId;
      }

      id = R.id.tv_wm_position_x_title;
      TextView tvWmPositionXTitle = rootView.findViewById(id);
      if (tvWmPositionXTitle == null) {
        break missingId;
      }

      id = R.id.ass_position_x;
      AppCompatSeekBar assPositionX = rootView.findViewById(id);
      if (assPositionX == null) {
        break missingId;
      }

      id = R.id.tv_position_x_tips;
      TextView tvPositionXTips = rootView.findViewById(id);
      if (tvPositionXTips == null) {
        break missingId;
      }

      id = R.id.ass_position_y;
      AppCompatSeekBar assPositionY = rootView.findViewById(id);
      if (assPositionY == null) {
        break missingId;
      }

      id = R.id.tv_position_y_tips;
      TextView tvPositionYTips = rootView.findViewById(id);
      if (tvPositionYTips == null) {
        break missingId;
      }

      // The cast is unchecked until runtime, so a root that is not a LinearLayout throws
      // ClassCastException here even after every child was found.
      return new DefaultWMSettingBinding((LinearLayout) rootView, ivDefaultWmSettingToolbarBack, tvDefaultWmTitle, tvWmOptionAddressIconTitle, sbWmOptionAddressIcon, ivAddressIconArrow, wmDefaultTextSizeBar, tvWmDefaultTextSize, sbWmOptionTextAutoColor, textColorTitle, ivDefaultWmTextColor, ivDefaultWmBackgroundColor, wmDefaultTextAlphaBar, tvWmDefaultAlphaTips, tvOptionWmMaxWidthTitle, sbOptionWmMaxWidth, tvOptionWmMaxWidthTips, wmDefaultTextPaddingBar, tvWmDefaultPaddingTips, tvDefaultWmPositionTitle, tvWmPositionXTitle, assPositionX, tvPositionXTips, assPositionY, tvPositionYTips);
    }
    // Converts the stored numeric id into its resource name; the String may share the label's name
    // because Java keeps labels and local variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view with NullPointerException and its resource name, for example
    // tv_position_y_tips when only the last lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
