/*
 * Holds typed references to the views of the photo_settings layout, whose root is a
 * NestedScrollView. inflate creates the layout unattached, optionally adds it to the parent, then
 * calls bind. bind looks up eighteen views in a fixed order and throws a NullPointerException
 * naming the first missing id. The constructor receives those eighteen plus the root twice and
 * keeps thirteen as public fields; getRoot returns the root scroll view.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.widget.RoundTextView;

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

  @NonNull
  public final ImageView wmTextEditAddress;

  @NonNull
  public final ImageView wmTextEditDate;

  /**
   * Of the twenty arguments only thirteen reach fields: checkBox, image, content, main,
   * relativeLayout, textView and scrollView are accepted but not assigned.
   */
  public PhotoSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull RoundTextView roundTextView, @NonNull CheckBox checkBox,
      @NonNull CheckBox checkBox1, @NonNull CheckBox checkBox2, @NonNull ImageView image,
      @NonNull ImageView imageView, @NonNull ConstraintLayout content,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout root,
      @NonNull RelativeLayout relativeLayout, @NonNull CheckBox checkBox3,
      @NonNull TextView textView, @NonNull TextView titleText,
      @NonNull NestedScrollView scrollView, @NonNull RecyclerView recyclerView,
      @NonNull ImageView imageLeft, @NonNull ImageView imageRight,
      @NonNull ImageView wmTextEditAddress, @NonNull ImageView wmTextEditDate) {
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
    this.wmTextEditAddress = wmTextEditAddress;
    this.wmTextEditDate = wmTextEditDate;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root for bind; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.photo_settings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. Because attaching happens before
      // bind, a missing view throws after the layout is already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoSettingsBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; after a break it still holds the id that was not found.
    int id;
    missingId: {
      id = R.id.round_text_view;
      RoundTextView roundTextView = rootView.findViewById(id);
      if (roundTextView == null) {
        break missingId;
      }
      // Although the constructor does not store this view, its lookup is still required: if it is
      // absent, bind breaks here and throws.
      id = R.id.checkbox_invisible_wm;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }
      id = R.id.check_box1;
      CheckBox checkBox1 = rootView.findViewById(id);
      if (checkBox1 == null) {
        break missingId;
      }
      id = R.id.check_box2;
      CheckBox checkBox2 = rootView.findViewById(id);
      if (checkBox2 == null) {
        break missingId;
      }
      id = R.id.iv_invisible_wm;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }
      // findViewById returns the type the variable expects, so if the view with this id is not a
      // ConstraintLayout, the assignment throws ClassCastException instead of the missing-view
      // exception.
      id = R.id.rl_wm_address;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      id = R.id.rl_wm_date;
      ConstraintLayout main = rootView.findViewById(id);
      if (main == null) {
        break missingId;
      }
      id = R.id.root;
      ConstraintLayout root = rootView.findViewById(id);
      if (root == null) {
        break missingId;
      }
      id = R.id.relative_layout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }
      id = R.id.check_box3;
      CheckBox checkBox3 = rootView.findViewById(id);
      if (checkBox3 == null) {
        break missingId;
      }
      id = R.id.text_view;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }
      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }
      // The root is cast rather than looked up, so this step never breaks. A root of another type
      // throws ClassCastException here, before the remaining lookups run.
      NestedScrollView scrollView = (NestedScrollView) rootView;
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.image_left;
      ImageView imageLeft = rootView.findViewById(id);
      if (imageLeft == null) {
        break missingId;
      }
      id = R.id.image_right;
      ImageView imageRight = rootView.findViewById(id);
      if (imageRight == null) {
        break missingId;
      }
      id = R.id.wm_text_edit_address;
      ImageView wmTextEditAddress = rootView.findViewById(id);
      if (wmTextEditAddress == null) {
        break missingId;
      }
      id = R.id.wm_text_edit_date;
      ImageView wmTextEditDate = rootView.findViewById(id);
      if (wmTextEditDate == null) {
        break missingId;
      }
      // Reached only when all eighteen lookups succeeded. The arguments follow the constructor
      // order, which matches the lookup order with the root first and scrollView after titleText.
      return new PhotoSettingsBinding((NestedScrollView) rootView, roundTextView, checkBox,
          checkBox1, checkBox2, image, imageView, content, main, root, relativeLayout, checkBox3,
          textView, titleText, scrollView, recyclerView, imageLeft, imageRight, wmTextEditAddress,
          wmTextEditDate);
    }
    // For example, if rl_wm_date is missing, id equals R.id.rl_wm_date and the message names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
