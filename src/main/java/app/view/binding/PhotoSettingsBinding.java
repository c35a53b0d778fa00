package app.view.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.widget.RoundTextView;

/**
 * Of the eighteen views passed in, eleven are kept; checkBox, image, content, main,
 * relativeLayout, textView and scrollView are dropped.
 */
@SuppressWarnings("all")
public final class PhotoSettingsBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RoundTextView roundTextView;

  @NonNull
  public final CheckBox checkBox1;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CheckBox checkBox3;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView imageLeft;

  @NonNull
  public final ImageView imageRight;

  /**
   * checkBox1 and checkBox2 are the second and third arguments of that type, so the first CheckBox
   * is not stored under checkBox1.
   */
  public PhotoSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull RoundTextView roundTextView, @NonNull CheckBox checkBox,
      @NonNull CheckBox checkBox1, @NonNull CheckBox checkBox2, @NonNull ImageView image,
      @NonNull ImageView imageView, @NonNull ConstraintLayout content,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout root,
      @NonNull RelativeLayout relativeLayout, @NonNull CheckBox checkBox3,
      @NonNull TextView textView, @NonNull TextView titleText,
      @NonNull NestedScrollView scrollView, @NonNull RecyclerView recyclerView,
      @NonNull ImageView imageLeft, @NonNull ImageView imageRight) {
    this.rootView = rootView;
    this.roundTextView = roundTextView;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.imageView = imageView;
    this.root = root;
    this.checkBox3 = checkBox3;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The NestedScrollView root is returned, not the ConstraintLayout kept in root.
    return rootView;
  }
}
