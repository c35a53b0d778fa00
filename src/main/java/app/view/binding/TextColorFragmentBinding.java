/*
 * Binds the fragment_text_color layout, whose single required child is the rv_color list. Unlike
 * the other bindings, inflate does the lookup itself with no separate bind. It throws a
 * NullPointerException naming rv_color if the list is absent.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.R;
import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class TextColorFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public TextColorFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextColorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_text_color, parent, false);
    if (attachToParent) {
      // Attaching happens before the lookup, so when the list is missing, the layout is already in
      // the parent as the exception is thrown.
      parent.addView(root);
    }
    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, R.id.rv_color);
    if (recyclerView == null) {
      String resourceName = root.getResources().getResourceName(R.id.rv_color);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    // The root is cast only here; a root that is not a ConstraintLayout throws ClassCastException.
    return new TextColorFragmentBinding((ConstraintLayout) root, recyclerView);
  }
}
