/*
 * Holds a ConstraintLayout root, three text labels and three AppCompatSeekBars; it has no inflate
 * or bind, so instances come only from its constructor.
 */
package app.view.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class SeekBarsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final AppCompatSeekBar seekBar1;

  @NonNull
  public final AppCompatSeekBar seekBar2;

  @NonNull
  public final AppCompatSeekBar seekBar3;

  /**
   * The constructor takes six text views but keeps only the three title arguments as labels; the
   * imageView text views are not stored.
   */
  public SeekBarsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title1,
      @NonNull TextView imageView1, @NonNull TextView title2, @NonNull TextView imageView2,
      @NonNull TextView title3, @NonNull TextView imageView3, @NonNull AppCompatSeekBar seekBar1,
      @NonNull AppCompatSeekBar seekBar2, @NonNull AppCompatSeekBar seekBar3) {
    this.rootView = rootView;
    // Labels follow the title arguments, so label2 comes from the fourth argument, title2, not the
    // third.
    this.label1 = title1;
    this.label2 = title2;
    this.label3 = title3;
    this.seekBar1 = seekBar1;
    this.seekBar2 = seekBar2;
    this.seekBar3 = seekBar3;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
