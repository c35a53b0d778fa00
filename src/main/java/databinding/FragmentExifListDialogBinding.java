package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.R;

/**
 * View binding of fragment_exif_list_dialog: the photo's name and its EXIF list.
 */
public final class FragmentExifListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView exifList;

  @NonNull
  public final TextView tvExifFragmentTitle;

  private FragmentExifListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView exifList, @NonNull TextView tvExifFragmentTitle) {
    this.rootView = rootView;
    this.exifList = exifList;
    this.tvExifFragmentTitle = tvExifFragmentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExifListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_exif_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExifListDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.exif_list;
      RecyclerView exifList = rootView.findViewById(id);
      if (exifList == null) {
        break missingId;
      }
      id = R.id.tv_exif_fragment_title;
      TextView tvExifFragmentTitle = rootView.findViewById(id);
      if (tvExifFragmentTitle == null) {
        break missingId;
      }
      return new FragmentExifListDialogBinding((LinearLayout) rootView, exifList,
          tvExifFragmentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
