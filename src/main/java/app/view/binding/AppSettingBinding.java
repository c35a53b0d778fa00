/*
 * Gives typed access to the views of the settings layout, so callers can reach them without
 * looking each one up again. Both inflate overloads end in the three-argument one, which builds
 * the tree from R.layout.fragment_app_setting and passes its root to bind. bind resolves twenty
 * required children by id and hands them, with the root, to the private constructor, and getRoot
 * returns that root for the host to display. Every reference is final and set once, so a binding
 * stays tied to the single tree it was built from.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import cn.calmebex.photomarker.R;

/**
 * Views of the settings screen (fragment_app_setting).
 */
@SuppressWarnings("all")
public final class AppSettingBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot; it is typed LinearLayout because bind
   * casts whatever root it receives to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAppSettingToolbarBack;

  @NonNull
  public final SwitchCompat sbAddressWm;

  @NonNull
  public final ImageView ivRightAddressWm;

  @NonNull
  public final SwitchCompat sbTextWm;

  @NonNull
  public final ImageView ivRightTextWm;

  @NonNull
  public final TextView tvWmText;

  @NonNull
  public final EditText etWmText;

  @NonNull
  public final Button btnSaveWmText;

  @NonNull
  public final SwitchCompat sbDateWm;

  @NonNull
  public final ImageView ivRightDateWm;

  @NonNull
  public final SwitchCompat sbSaveExif;

  @NonNull
  public final SwitchCompat sbAutoUpdateWifi;

  @NonNull
  public final TextView tvDefaultGenerateCompress;

  @NonNull
  public final SwitchCompat sbUseCompress;

  @NonNull
  public final TextView tvGenerateRatio;

  @NonNull
  public final AppCompatSeekBar sbGenerateRatio;

  @NonNull
  public final TextView tvGenerateQuality;

  @NonNull
  public final AppCompatSeekBar sbGenerateQuality;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references, so changing
   * this one reference shows or hides those views together.
   */
  @NonNull
  public final Group groupCustomCompress;

  @NonNull
  public final RadioGroup rgMapProvider;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null
   * there; the parameter order must match the argument list in bind's return statement exactly.
   */
  private AppSettingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAppSettingToolbarBack,
      @NonNull SwitchCompat sbAddressWm,
      @NonNull ImageView ivRightAddressWm,
      @NonNull SwitchCompat sbTextWm,
      @NonNull ImageView ivRightTextWm,
      @NonNull TextView tvWmText,
      @NonNull EditText etWmText,
      @NonNull Button btnSaveWmText,
      @NonNull SwitchCompat sbDateWm,
      @NonNull ImageView ivRightDateWm,
      @NonNull SwitchCompat sbSaveExif,
      @NonNull SwitchCompat sbAutoUpdateWifi,
      @NonNull TextView tvDefaultGenerateCompress,
      @NonNull SwitchCompat sbUseCompress,
      @NonNull TextView tvGenerateRatio,
      @NonNull AppCompatSeekBar sbGenerateRatio,
      @NonNull TextView tvGenerateQuality,
      @NonNull AppCompatSeekBar sbGenerateQuality,
      @NonNull Group groupCustomCompress,
      @NonNull RadioGroup rgMapProvider) {
    this.rootView = rootView;
    this.ivAppSettingToolbarBack = ivAppSettingToolbarBack;
    this.sbAddressWm = sbAddressWm;
    this.ivRightAddressWm = ivRightAddressWm;
    this.sbTextWm = sbTextWm;
    this.ivRightTextWm = ivRightTextWm;
    this.tvWmText = tvWmText;
    this.etWmText = etWmText;
    this.btnSaveWmText = btnSaveWmText;
    this.sbDateWm = sbDateWm;
    this.ivRightDateWm = ivRightDateWm;
    this.sbSaveExif = sbSaveExif;
    this.sbAutoUpdateWifi = sbAutoUpdateWifi;
    this.tvDefaultGenerateCompress = tvDefaultGenerateCompress;
    this.sbUseCompress = sbUseCompress;
    this.tvGenerateRatio = tvGenerateRatio;
    this.sbGenerateRatio = sbGenerateRatio;
    this.tvGenerateQuality = tvGenerateQuality;
    this.sbGenerateQuality = sbGenerateQuality;
    this.groupCustomCompress = groupCustomCompress;
    this.rgMapProvider = rgMapProvider;
  }

  /**
   * Returns the same root that was passed to bind, typed as LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_* attributes produce no layout parameters
   * until it is placed in a container.
   */
  @NonNull
  public static AppSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to inflate only so that layout parameters for the root are generated
   * against it, while attaching is left to the addView below; a true attachToParent with a null
   * parent therefore throws NullPointerException there.
   */
  @NonNull
  public static AppSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_app_setting, parent, false);
    if (attachToParent) {
      // Attaching here rather than inside inflate keeps the returned view the layout's own root
      // instead of the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds to a tree that is already inflated. Lookups run in a fixed order, and the first missing
   * id stops the rest, so only that id is reported; a view that has the right id but an
   * incompatible class fails with ClassCastException at its assignment instead.
   */
  @NonNull
  public static AppSettingBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup and declared outside the labelled block, so after a break it
    // still holds the id that failed.
    int id;
    // The labelled block works as a forward jump: any failed lookup breaks out to the error path
    // below, and full success returns from inside without reaching it.
    missingId: {
      id = R.id.iv_app_setting_toolbar_back;
      ImageView ivAppSettingToolbarBack = rootView.findViewById(id);
      if (ivAppSettingToolbarBack == null) {
        break missingId;
      }

      id = R.id.sb_address_wm;
      SwitchCompat sbAddressWm = rootView.findViewById(id);
      if (sbAddressWm == null) {
        break missingId;
      }

      id = R.id.iv_right_address_wm;
      ImageView ivRightAddressWm = rootView.findViewById(id);
      if (ivRightAddressWm == null) {
        break missingId;
      }

      id = R.id.sb_text_wm;
      SwitchCompat sbTextWm = rootView.findViewById(id);
      if (sbTextWm == null) {
        break missingId;
      }

      id = R.id.iv_right_text_wm;
      ImageView ivRightTextWm = rootView.findViewById(id);
      if (ivRightTextWm == null) {
        break missingId;
      }

      id = R.id.tv_wm_text;
      TextView tvWmText = rootView.findViewById(id);
      if (tvWmText == null) {
        break missingId;
      }

      id = R.id.et_wm_text;
      EditText etWmText = rootView.findViewById(id);
      if (etWmText == null) {
        break missingId;
      }

      id = R.id.btn_save_wm_text;
      Button btnSaveWmText = rootView.findViewById(id);
      if (btnSaveWmText == null) {
        break missingId;
      }

      id = R.id.sb_date_wm;
      SwitchCompat sbDateWm = rootView.findViewById(id);
      if (sbDateWm == null) {
        break missingId;
      }

      id = R.id.iv_right_date_wm;
      ImageView ivRightDateWm = rootView.findViewById(id);
      if (ivRightDateWm == null) {
        break missingId;
      }

      id = R.id.sb_save_exif;
      SwitchCompat sbSaveExif = rootView.findViewById(id);
      if (sbSaveExif == null) {
        break missingId;
      }

      id = R.id.sb_auto_update_wifi;
      SwitchCompat sbAutoUpdateWifi = rootView.findViewById(id);
      if (sbAutoUpdateWifi == null) {
        break missingId;
      }

      id = R.id.tv_default_generate_compress;
      TextView tvDefaultGenerateCompress = rootView.findViewById(id);
      if (tvDefaultGenerateCompress == null) {
        break missingId;
      }

      id = R.id.sb_use_compress;
      SwitchCompat sbUseCompress = rootView.findViewById(id);
      if (sbUseCompress == null) {
        break missingId;
      }

      id = R.id.tv_generate_ratio;
      TextView tvGenerateRatio = rootView.findViewById(id);
      if (tvGenerateRatio == null) {
        break missingId;
      }

      id = R.id.sb_generate_ratio;
      AppCompatSeekBar sbGenerateRatio = rootView.findViewById(id);
      if (sbGenerateRatio == null) {
        break missingId;
      }

      id = R.id.tv_generate_quality;
      TextView tvGenerateQuality = rootView.findViewById(id);
      if (tvGenerateQuality == null) {
        break missingId;
      }

      id = R.id.sb_generate_quality;
      AppCompatSeekBar sbGenerateQuality = rootView.findViewById(id);
      if (sbGenerateQuality == null) {
        break missingId;
      }

      id = R.id.group_custom_compress;
      Group groupCustomCompress = rootView.findViewById(id);
      if (groupCustomCompress == null) {
        break missingId;
      }

      id = R.id.rg_map_provider;
      RadioGroup rgMapProvider = rootView.findViewById(id);
      if (rgMapProvider == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the supplied root is not a LinearLayout.
      return new AppSettingBinding((LinearLayout) rootView, ivAppSettingToolbarBack, sbAddressWm, ivRightAddressWm, sbTextWm, ivRightTextWm, tvWmText, etWmText, btnSaveWmText, sbDateWm, ivRightDateWm, sbSaveExif, sbAutoUpdateWifi, tvDefaultGenerateCompress, sbUseCompress, tvGenerateRatio, sbGenerateRatio, tvGenerateQuality, sbGenerateQuality, groupCustomCompress, rgMapProvider);
    }
    // Java keeps labels and variables in separate namespaces, so this String may share the label's
    // name; getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if et_wm_text is absent, the six earlier lookups succeed and the message ends
    // with that view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
