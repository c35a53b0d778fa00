/*
 * Shared binding for three layouts under a ConstraintLayout root. variant records which
 * constructor ran and decides the types behind content and label: ConstraintLayout and TextView in
 * 0, RecyclerView and TextView in 1, FragmentContainerView and TouchRecyclerView in 2. bind
 * handles only the layout with fc_fun_detail and rv_edit_bar and always yields variant 2, the only
 * variant getFcFunDetail can serve.
 */
package app.view.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.calmebex.photomarker.R;

import cn.calmebex.photomarker.widget.TouchRecyclerView;

@SuppressWarnings("all")
public final class RecyclerLayoutBinding implements ViewBinding {
  // Which of the layouts sharing this binding class was bound
  public final int variant;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Object content;

  @NonNull
  public final Object label;

  public RecyclerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull TextView label) {
    this.variant = 0;
    this.rootView = rootView;
    this.content = content;
    this.label = label;
  }

  public RecyclerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView content,
      @NonNull TextView label) {
    this.variant = 1;
    this.rootView = rootView;
    this.content = content;
    this.label = label;
  }

  public RecyclerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView content, @NonNull TouchRecyclerView label) {
    this.variant = 2;
    this.rootView = rootView;
    this.content = content;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return kotlinRootViewWorkaround();
  }

  public ConstraintLayout kotlinRootViewWorkaround() {
    return rootView;
  }

  /**
   * The container of the open panel in the watermark edit sheet (variant 2).
   */
  @NonNull
  public FragmentContainerView getFcFunDetail() {
    // On a variant 0 or 1 binding this cast throws ClassCastException.
    return (FragmentContainerView) content;
  }

  /**
   * Binds the watermark edit sheet (layout fragment_watermark_edit_list), variant 2.
   */
  @NonNull
  public static RecyclerLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.fc_fun_detail;
    // ViewBindings.findChildViewById searches the root's descendants, not the root itself, and
    // returns null when the id is absent.
    FragmentContainerView fcFunDetail = ViewBindings.findChildViewById(rootView, id);
    if (fcFunDetail != null) {
      // id is reassigned before the second lookup so the exception below names rv_edit_bar when
      // only that view is missing.
      id = R.id.rv_edit_bar;
      TouchRecyclerView rvEditBar = ViewBindings.findChildViewById(rootView, id);
      if (rvEditBar != null) {
        // The root is cast only after both views are found; a root that is not a ConstraintLayout
        // throws ClassCastException here.
        return new RecyclerLayoutBinding((ConstraintLayout) rootView, fcFunDetail, rvEditBar);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
