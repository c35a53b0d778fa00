/*
 * Holds typed references to the views of the banner_scroll layout so callers can reach them
 * without repeated lookups. inflate creates that layout detached, optionally adds it to the given
 * parent, and hands the root to bind. bind looks up every required child by id in a fixed order
 * before building the binding. The first id it cannot find makes bind throw a NullPointerException
 * naming that id's resource entry, so a binding is never built with a null view. The constructor
 * keeps the root scroll view and six children as public fields, and getRoot returns that root.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.R;
import com.youth.banner.Banner;

@SuppressWarnings("all")
public final class BannerScrollBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView title;

  @NonNull
  public final Banner banner;

  @NonNull
  public final FrameLayout frameBottom;

  @NonNull
  public final Group groupTop;

  @NonNull
  public final Group groupBottom;

  /**
   * Receives every view bind looked up, in bind's lookup order, but assigns only rootView, frame,
   * title, banner, frameBottom and the two groups; a new field needs both a parameter here and an
   * assignment below.
   */
  public BannerScrollBinding(@NonNull NestedScrollView rootView, @NonNull FrameLayout frame,
      @NonNull ImageView imageLeft, @NonNull TextView title,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout frameLeft,
      @NonNull ConstraintLayout frameRight, @NonNull ConstraintLayout content,
      @NonNull Banner banner, @NonNull FrameLayout frameBottom, @NonNull Group groupTop,
      @NonNull Group groupBottom, @NonNull ImageView linearRight, @NonNull ImageView step,
      @NonNull ImageView bottom, @NonNull TextView group, @NonNull ImageView imageTips,
      @NonNull TextView errorMsg, @NonNull ProgressBar errorImage,
      @NonNull NestedScrollView retry, @NonNull TextView message) {
    this.rootView = rootView;
    this.frame = frame;
    this.title = title;
    this.banner = banner;
    this.frameBottom = frameBottom;
    this.groupTop = groupTop;
    this.groupBottom = groupBottom;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerScrollBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false inflates the layout with no parent layout params and leaves it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true the inflater would return the
    // parent instead of the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.banner_scroll, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws a
      // NullPointerException. The view is added before bind runs, so a failed lookup leaves it
      // attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerScrollBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was missing.
    int id;
    // Any break leaves this block, skips the return and falls through to the throw below.
    missingId: {
      id = R.id.frame;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView imageLeft = rootView.findViewById(id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.main;
      ConstraintLayout main = rootView.findViewById(id);
      if (main == null) {
        break missingId;
      }

      id = R.id.cl_select_photo;
      ConstraintLayout frameLeft = rootView.findViewById(id);
      if (frameLeft == null) {
        break missingId;
      }

      id = R.id.cl_print_photo;
      ConstraintLayout frameRight = rootView.findViewById(id);
      if (frameRight == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.frame_bottom;
      FrameLayout frameBottom = rootView.findViewById(id);
      if (frameBottom == null) {
        break missingId;
      }

      id = R.id.group_top;
      Group groupTop = rootView.findViewById(id);
      if (groupTop == null) {
        break missingId;
      }

      id = R.id.group_bottom;
      Group groupBottom = rootView.findViewById(id);
      if (groupBottom == null) {
        break missingId;
      }

      id = R.id.app_options_more;
      ImageView linearRight = rootView.findViewById(id);
      if (linearRight == null) {
        break missingId;
      }

      id = R.id.step;
      ImageView step = rootView.findViewById(id);
      if (step == null) {
        break missingId;
      }

      id = R.id.iv_first_setting_bottom;
      ImageView bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.tv_first_faq;
      TextView group = rootView.findViewById(id);
      if (group == null) {
        break missingId;
      }

      id = R.id.image_tips;
      ImageView imageTips = rootView.findViewById(id);
      if (imageTips == null) {
        break missingId;
      }

      id = R.id.error_msg;
      TextView errorMsg = rootView.findViewById(id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.error_image;
      ProgressBar errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      // No lookup here: the root itself is passed as retry, so this step cannot break, but a root
      // that is not a NestedScrollView throws ClassCastException.
      NestedScrollView retry = (NestedScrollView) rootView;

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      return new BannerScrollBinding((NestedScrollView) rootView, frame, imageLeft, title, main,
          frameLeft, frameRight, content, banner, frameBottom, groupTop, groupBottom, linearRight,
          step, bottom, group, imageTips, errorMsg, errorImage, retry, message);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, if
    // app_title is absent, id still equals R.id.app_title and the message ends in id/app_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
