package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.calmebex.photomarker.R;

/**
 * View binding of fragment_select_photo_list_dialog: the album/photo list and its toolbar.
 */
public final class FragmentSelectPhotoListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAlbumFolderDropIcon;

  @NonNull
  public final ImageView ivToolbarBack;

  @NonNull
  public final RecyclerView recyclerPhotoList;

  @NonNull
  public final TextView tvAlbumsTips;

  @NonNull
  public final TextView tvOnlineStickers;

  private FragmentSelectPhotoListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAlbumFolderDropIcon, @NonNull ImageView ivToolbarBack,
      @NonNull RecyclerView recyclerPhotoList, @NonNull TextView tvAlbumsTips,
      @NonNull TextView tvOnlineStickers) {
    this.rootView = rootView;
    this.ivAlbumFolderDropIcon = ivAlbumFolderDropIcon;
    this.ivToolbarBack = ivToolbarBack;
    this.recyclerPhotoList = recyclerPhotoList;
    this.tvAlbumsTips = tvAlbumsTips;
    this.tvOnlineStickers = tvOnlineStickers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPhotoListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_photo_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPhotoListDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_album_folder_drop_icon;
      ImageView ivAlbumFolderDropIcon = rootView.findViewById(id);
      if (ivAlbumFolderDropIcon == null) {
        break missingId;
      }
      id = R.id.iv_toolbar_back;
      ImageView ivToolbarBack = rootView.findViewById(id);
      if (ivToolbarBack == null) {
        break missingId;
      }
      id = R.id.recycler_photo_list;
      RecyclerView recyclerPhotoList = rootView.findViewById(id);
      if (recyclerPhotoList == null) {
        break missingId;
      }
      id = R.id.tv_albums_tips;
      TextView tvAlbumsTips = rootView.findViewById(id);
      if (tvAlbumsTips == null) {
        break missingId;
      }
      id = R.id.tv_online_stickers;
      TextView tvOnlineStickers = rootView.findViewById(id);
      if (tvOnlineStickers == null) {
        break missingId;
      }
      return new FragmentSelectPhotoListDialogBinding((LinearLayout) rootView,
          ivAlbumFolderDropIcon, ivToolbarBack, recyclerPhotoList, tvAlbumsTips, tvOnlineStickers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
