/*
 * Provides typed references to the views of R.layout.fragment_about. The inflate overloads create
 * the tree and pass its root to bind, which resolves eighteen children by id and constructs the
 * binding. Both rootView and container are filled from that same root, so they always refer to one
 * CoordinatorLayout. A lookup that finds nothing stops binding with an exception that names the
 * id.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import cn.calmebex.photomarker.R;
import com.youth.banner.Banner;

/**
 * View binding of R.layout.fragment_about (AboutFragment).
 */
public final class FragmentAboutBinding implements ViewBinding {
  /**
   * Stored for getRoot; it is the same object as container, since bind passes the cast root for
   * both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Not looked up by id: bind supplies the root itself here, so container and getRoot return the
   * identical view.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final ImageView ivAboutBack;

  @NonNull
  public final TextView tvAboutTitle;

  @NonNull
  public final ImageView ivAboutFragmentIcon;

  @NonNull
  public final TextView tvAboutAppTitle;

  @NonNull
  public final TextView tvAboutAppIntroduction;

  @NonNull
  public final TextView tvAboutAppVersion;

  @NonNull
  public final Banner aboutBottomBar;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvAgreementTitle;

  @NonNull
  public final ImageView ivAgreementArrowRight;

  /**
   * Typed as plain View, so bind accepts a view of any class under R.id.divider1.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final TextView tvPolicyTitle;

  @NonNull
  public final ImageView ivPolicyArrowRight;

  @NonNull
  public final LinearLayout clRateApp;

  @NonNull
  public final LinearLayout clOpenSourceLicenceInfo;

  @NonNull
  public final LinearLayout clContactInfo;

  @NonNull
  public final TextView tvContactService;

  @NonNull
  public final TextView tvMobileContent;

  /**
   * Private and called only from bind with the root twice, followed by the looked-up views in
   * declaration order.
   */
  private FragmentAboutBinding(@NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout container, @NonNull ImageView ivAboutBack, @NonNull TextView tvAboutTitle, @NonNull ImageView ivAboutFragmentIcon, @NonNull TextView tvAboutAppTitle, @NonNull TextView tvAboutAppIntroduction, @NonNull TextView tvAboutAppVersion, @NonNull Banner aboutBottomBar, @NonNull TextView tvAppVersion, @NonNull TextView tvAgreementTitle, @NonNull ImageView ivAgreementArrowRight, @NonNull View divider1, @NonNull TextView tvPolicyTitle, @NonNull ImageView ivPolicyArrowRight, @NonNull LinearLayout clRateApp, @NonNull LinearLayout clOpenSourceLicenceInfo, @NonNull LinearLayout clContactInfo, @NonNull TextView tvContactService, @NonNull TextView tvMobileContent) {
    this.rootView = rootView;
    this.container = container;
    this.ivAboutBack = ivAboutBack;
    this.tvAboutTitle = tvAboutTitle;
    this.ivAboutFragmentIcon = ivAboutFragmentIcon;
    this.tvAboutAppTitle = tvAboutAppTitle;
    this.tvAboutAppIntroduction = tvAboutAppIntroduction;
    this.tvAboutAppVersion = tvAboutAppVersion;
    this.aboutBottomBar = aboutBottomBar;
    this.tvAppVersion = tvAppVersion;
    this.tvAgreementTitle = tvAgreementTitle;
    this.ivAgreementArrowRight = ivAgreementArrowRight;
    this.divider1 = divider1;
    this.tvPolicyTitle = tvPolicyTitle;
    this.ivPolicyArrowRight = ivPolicyArrowRight;
    this.clRateApp = clRateApp;
    this.clOpenSourceLicenceInfo = clOpenSourceLicenceInfo;
    this.clContactInfo = clContactInfo;
    this.tvContactService = tvContactService;
    this.tvMobileContent = tvMobileContent;
  }

  /**
   * Returns the CoordinatorLayout that bind received.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent or attachment, leaving the root detached.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation; when attachToParent is true the
   * root is added below, and a null parent then throws NullPointerException.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      // Adding explicitly keeps the returned binding's root equal to the layout root rather than
      // the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the eighteen children in a fixed order; the first one missing ends binding, and later
   * lookups are not attempted.
   */
  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it identifies the view that was not found.
    int id;
    missingId: {
      id = R.id.iv_about_back;
      ImageView ivAboutBack = rootView.findViewById(id);
      if (ivAboutBack == null) {
        break missingId;
      }

      id = R.id.tv_about_title;
      TextView tvAboutTitle = rootView.findViewById(id);
      if (tvAboutTitle == null) {
        break missingId;
      }

      id = R.id.iv_about_fragment_icon;
      ImageView ivAboutFragmentIcon = rootView.findViewById(id);
      if (ivAboutFragmentIcon == null) {
        break missingId;
      }

      id = R.id.tv_about_app_title;
      TextView tvAboutAppTitle = rootView.findViewById(id);
      if (tvAboutAppTitle == null) {
        break missingId;
      }

      id = R.id.tv_about_app_introduction;
      TextView tvAboutAppIntroduction = rootView.findViewById(id);
      if (tvAboutAppIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_about_app_version;
      TextView tvAboutAppVersion = rootView.findViewById(id);
      if (tvAboutAppVersion == null) {
        break missingId;
      }

      id = R.id.about_bottom_bar;
      Banner aboutBottomBar = rootView.findViewById(id);
      if (aboutBottomBar == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_agreement_title;
      TextView tvAgreementTitle = rootView.findViewById(id);
      if (tvAgreementTitle == null) {
        break missingId;
      }

      id = R.id.iv_agreement_arrow_right;
      ImageView ivAgreementArrowRight = rootView.findViewById(id);
      if (ivAgreementArrowRight == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = rootView.findViewById(id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.tv_policy_title;
      TextView tvPolicyTitle = rootView.findViewById(id);
      if (tvPolicyTitle == null) {
        break missingId;
      }

      id = R.id.iv_policy_arrow_right;
      ImageView ivPolicyArrowRight = rootView.findViewById(id);
      if (ivPolicyArrowRight == null) {
        break missingId;
      }

      id = R.id.cl_rate_app;
      LinearLayout clRateApp = rootView.findViewById(id);
      if (clRateApp == null) {
        break missingId;
      }

      id = R.id.cl_open_source_licence_info;
      LinearLayout clOpenSourceLicenceInfo = rootView.findViewById(id);
      if (clOpenSourceLicenceInfo == null) {
        break missingId;
      }

      id = R.id.cl_contact_info;
      LinearLayout clContactInfo = rootView.findViewById(id);
      if (clContactInfo == null) {
        break missingId;
      }

      id = R.id.tv_contact_service;
      TextView tvContactService = rootView.findViewById(id);
      if (tvContactService == null) {
        break missingId;
      }

      id = R.id.tv_mobile_content;
      TextView tvMobileContent = rootView.findViewById(id);
      if (tvMobileContent == null) {
        break missingId;
      }

      // The root is cast once for rootView and again for container; a non-CoordinatorLayout root
      // throws ClassCastException here.
      return new FragmentAboutBinding((CoordinatorLayout) rootView, (CoordinatorLayout) rootView, ivAboutBack, tvAboutTitle, ivAboutFragmentIcon, tvAboutAppTitle, tvAboutAppIntroduction, tvAboutAppVersion, aboutBottomBar, tvAppVersion, tvAgreementTitle, ivAgreementArrowRight, divider1, tvPolicyTitle, ivPolicyArrowRight, clRateApp, clOpenSourceLicenceInfo, clContactInfo, tvContactService, tvMobileContent);
    }
    // getResourceName gives the full resource name of the failed id for the message; this String's
    // name does not clash with the label.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without about_bottom_bar fails after the six earlier lookups, with
    // that name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
