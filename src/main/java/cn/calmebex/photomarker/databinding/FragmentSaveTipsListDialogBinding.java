/*
 * Gives typed access to the save tips list dialog layout. inflate builds the view tree, and the
 * private constructor finds each of the seven child views with findViewById. Unlike a checked
 * binding, a view missing from the layout leaves its field null instead of failing at bind time.
 */
package cn.calmebex.photomarker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.R;

/**
 * Binding of the layout fragment_save_tips_list_dialog.
 */
public final class FragmentSaveTipsListDialogBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView iconImage;
  public final TextView tipsText;
  public final TextView statusText;
  public final TextView hintText;
  public final TextView choiceText;
  public final TextView optionText;
  public final Button actionButton;

  /**
   * Each field is whatever findViewById returns, which may be null.
   */
  private FragmentSaveTipsListDialogBinding(LinearLayout rootView) {
    this.rootView = rootView;
    iconImage = rootView.findViewById(R.id.icon_image);
    tipsText = rootView.findViewById(R.id.tips_text);
    statusText = rootView.findViewById(R.id.status_text);
    hintText = rootView.findViewById(R.id.hint_text);
    choiceText = rootView.findViewById(R.id.choice_text);
    optionText = rootView.findViewById(R.id.option_text);
    actionButton = rootView.findViewById(R.id.action_button);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentSaveTipsListDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached and adds the root by hand; a true attachToParent with a null parent
    // throws in addView.
    View root = inflater.inflate(R.layout.fragment_save_tips_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast throws ClassCastException if the layout's root is not a LinearLayout.
    return new FragmentSaveTipsListDialogBinding((LinearLayout) root);
  }
}
