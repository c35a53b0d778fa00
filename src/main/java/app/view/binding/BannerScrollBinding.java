package app.view.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.youth.banner.Banner;

/**
 * Only seven of the twenty-one views passed in are kept; the others are taken as arguments and
 * dropped.
 */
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
   * Argument order must match the call site exactly, because many parameters share a type and a
   * swap would still compile.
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
    // The root is a NestedScrollView, so the whole layout scrolls vertically.
    return rootView;
  }
}
