/*
 * One binding class serves several layouts. Each constructor sets variant (0 with a MotionLayout
 * root, 1 with a CoordinatorLayout root, 2 with the ConstraintLayout root) and fills the same
 * field names with views of different types. For that reason the fields other than root and
 * titleText are typed Object, and a caller must check variant before casting them. inflate and
 * bind handle only the main_motion layout and always produce variant 0; variants 1 and 2 come only
 * from direct constructor calls. getRoot picks the root field according to variant.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;

import cn.calmebex.photomarker.R;

@SuppressWarnings("all")
public final class MainMotionBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int variant;

  /**
   * Holds the root view in variants 0 and 1 and a Group in variant 2; getRoot casts it for the
   * first two.
   */
  @NonNull
  public final Object motionLayout;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Like the other Object fields, its type depends on variant: Button in 0, ProgressBar in 1,
   * RadioGroup in 2. A cast that does not match variant throws ClassCastException.
   */
  @NonNull
  public final Object button;

  @NonNull
  public final Object motionLayoutEnd;

  @NonNull
  public final Object progressBar;

  @NonNull
  public final Object imageView;

  @NonNull
  public final Object recyclerContainer;

  @NonNull
  public final Object recyclerView;

  @NonNull
  public final Object imageButton;

  /**
   * titleText is a TextView in all three variants, so besides root it is the only child field
   * declared with a concrete type.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final Object pager;

  public MainMotionBinding(@NonNull MotionLayout motionLayout, @NonNull ConstraintLayout root,
      @NonNull Button button, @NonNull MotionLayout motionLayoutEnd,
      @NonNull FrameLayout progressBar, @NonNull ImageView imageView,
      @NonNull ConstraintLayout recyclerContainer, @NonNull RecyclerView recyclerView,
      @NonNull ImageView imageButton, @NonNull TextView titleText,
      @NonNull ViewPager2 pager) {
    this.variant = 0;
    this.motionLayout = motionLayout;
    this.root = root;
    this.button = button;
    this.motionLayoutEnd = motionLayoutEnd;
    this.progressBar = progressBar;
    this.imageView = imageView;
    this.recyclerContainer = recyclerContainer;
    this.recyclerView = recyclerView;
    this.imageButton = imageButton;
    this.titleText = titleText;
    this.pager = pager;
  }

  /**
   * Variant 2 takes root first and the remaining views in a different order from the other
   * constructors, so arguments must be matched by name, not by position.
   */
  public MainMotionBinding(@NonNull ConstraintLayout root,
      @NonNull Group motionLayout, @NonNull RadioButton motionLayoutEnd,
      @NonNull RadioButton recyclerContainer, @NonNull RadioGroup button,
      @NonNull Slider progressBar, @NonNull Slider imageView,
      @NonNull TextView titleText, @NonNull TextView imageButton,
      @NonNull TextView recyclerView, @NonNull TextView pager) {
    this.variant = 2;
    this.root = root;
    this.motionLayout = motionLayout;
    this.motionLayoutEnd = motionLayoutEnd;
    this.recyclerContainer = recyclerContainer;
    this.button = button;
    this.progressBar = progressBar;
    this.imageView = imageView;
    this.titleText = titleText;
    this.imageButton = imageButton;
    this.recyclerView = recyclerView;
    this.pager = pager;
  }

  public MainMotionBinding(@NonNull CoordinatorLayout motionLayout, @NonNull ConstraintLayout root,
      @NonNull CoordinatorLayout motionLayoutEnd, @NonNull ImageView imageView,
      @NonNull ImageView imageButton, @NonNull ConstraintLayout recyclerContainer,
      @NonNull RecyclerView recyclerView, @NonNull ProgressBar button,
      @NonNull ConstraintLayout progressBar, @NonNull TextView titleText,
      @NonNull TextView pager) {
    this.variant = 1;
    this.motionLayout = motionLayout;
    this.root = root;
    this.motionLayoutEnd = motionLayoutEnd;
    this.imageView = imageView;
    this.imageButton = imageButton;
    this.recyclerContainer = recyclerContainer;
    this.recyclerView = recyclerView;
    this.button = button;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.pager = pager;
  }

  @Override
  @NonNull
  public View getRoot() {
    // For example, a binding built by bind has variant 0 and returns motionLayout as a
    // MotionLayout; variant 2 and any other value fall to default and return root.
    switch (variant) {
      case 0:
        return (MotionLayout) motionLayout;
      case 1:
        return (CoordinatorLayout) motionLayout;
      default:
        return root;
    }
  }

  @NonNull
  public static MainMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the inflater returns the layout root. It is added to
    // parent afterwards only if requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.main_motion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMotionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a layout whose root is not a MotionLayout fails
      // with ClassCastException rather than the missing-view exception.
      MotionLayout motionLayout = (MotionLayout) rootView;
      id = R.id.root;
      ConstraintLayout root = rootView.findViewById(id);
      if (root == null) {
        break missingId;
      }
      // Each lookup sets id first so the exception after the block can name the view that was not
      // found.
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }
      id = R.id.motion_layout_end;
      MotionLayout motionLayoutEnd = rootView.findViewById(id);
      if (motionLayoutEnd == null) {
        break missingId;
      }
      id = R.id.progress_bar;
      FrameLayout progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }
      id = R.id.recycler_container;
      ConstraintLayout recyclerContainer = rootView.findViewById(id);
      if (recyclerContainer == null) {
        break missingId;
      }
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.image_button;
      ImageView imageButton = rootView.findViewById(id);
      if (imageButton == null) {
        break missingId;
      }
      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }
      return new MainMotionBinding(motionLayout, root, button, motionLayoutEnd, progressBar,
          imageView, recyclerContainer, recyclerView, imageButton, titleText, pager);
    }
    // Reached only by a break; id names the first missing view, for example R.id.pager when every
    // earlier lookup succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
