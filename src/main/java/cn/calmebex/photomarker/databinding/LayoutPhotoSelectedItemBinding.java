/*
 * Implements ViewBinding with no view fields; getRoot always returns null.
 */
package cn.calmebex.photomarker.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class LayoutPhotoSelectedItemBinding implements ViewBinding {
  @Override
  public View getRoot() {
    return null;
  }
}
