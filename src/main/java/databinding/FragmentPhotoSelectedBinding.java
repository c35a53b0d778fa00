package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.calmebex.photomarker.R;

/**
 * Binding of fragment_photo_selected, the editor screen.
 */
@SuppressWarnings("all")
public final class FragmentPhotoSelectedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionSaveAll;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final Group groupSelectFragmentLoadingStatus;

  @NonNull
  public final Group groupSelectMain;

  @NonNull
  public final ImageView ivActionAddWatermark;

  @NonNull
  public final ImageView ivActionPhotoExif;

  @NonNull
  public final ImageView ivActionPhotoRotate;

  @NonNull
  public final ImageView ivActionRulerPreview;

  @NonNull
  public final ImageView ivActionSelectPhotos;

  @NonNull
  public final ImageView ivActionWatermark;

  @NonNull
  public final ImageView ivSelectedToolbarBack;

  @NonNull
  public final ImageView ivToolbarActionMore;

  @NonNull
  public final TextView photoTitle;

  @NonNull
  public final TextView photosLeft;

  @NonNull
  public final TextView photosRight;

  @NonNull
  public final RecyclerView recyclerSelectedPhotoList;

  @NonNull
  public final ViewPager2 vpSelectedPhotos;

  private FragmentPhotoSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView actionSaveAll, @NonNull ConstraintLayout container,
      @NonNull Group groupSelectFragmentLoadingStatus, @NonNull Group groupSelectMain,
      @NonNull ImageView ivActionAddWatermark, @NonNull ImageView ivActionPhotoExif,
      @NonNull ImageView ivActionPhotoRotate, @NonNull ImageView ivActionRulerPreview,
      @NonNull ImageView ivActionSelectPhotos, @NonNull ImageView ivActionWatermark,
      @NonNull ImageView ivSelectedToolbarBack, @NonNull ImageView ivToolbarActionMore,
      @NonNull TextView photoTitle, @NonNull TextView photosLeft, @NonNull TextView photosRight,
      @NonNull RecyclerView recyclerSelectedPhotoList, @NonNull ViewPager2 vpSelectedPhotos) {
    this.rootView = rootView;
    this.actionSaveAll = actionSaveAll;
    this.container = container;
    this.groupSelectFragmentLoadingStatus = groupSelectFragmentLoadingStatus;
    this.groupSelectMain = groupSelectMain;
    this.ivActionAddWatermark = ivActionAddWatermark;
    this.ivActionPhotoExif = ivActionPhotoExif;
    this.ivActionPhotoRotate = ivActionPhotoRotate;
    this.ivActionRulerPreview = ivActionRulerPreview;
    this.ivActionSelectPhotos = ivActionSelectPhotos;
    this.ivActionWatermark = ivActionWatermark;
    this.ivSelectedToolbarBack = ivSelectedToolbarBack;
    this.ivToolbarActionMore = ivToolbarActionMore;
    this.photoTitle = photoTitle;
    this.photosLeft = photosLeft;
    this.photosRight = photosRight;
    this.recyclerSelectedPhotoList = recyclerSelectedPhotoList;
    this.vpSelectedPhotos = vpSelectedPhotos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoSelectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_save_all;
      TextView actionSaveAll = rootView.findViewById(id);
      if (actionSaveAll == null) {
        break missingId;
      }
      ConstraintLayout container = (ConstraintLayout) rootView;
      id = R.id.group_select_fragment_loading_status;
      Group groupSelectFragmentLoadingStatus = rootView.findViewById(id);
      if (groupSelectFragmentLoadingStatus == null) {
        break missingId;
      }
      id = R.id.group_select_main;
      Group groupSelectMain = rootView.findViewById(id);
      if (groupSelectMain == null) {
        break missingId;
      }
      id = R.id.iv_action_add_watermark;
      ImageView ivActionAddWatermark = rootView.findViewById(id);
      if (ivActionAddWatermark == null) {
        break missingId;
      }
      id = R.id.iv_action_photo_exif;
      ImageView ivActionPhotoExif = rootView.findViewById(id);
      if (ivActionPhotoExif == null) {
        break missingId;
      }
      id = R.id.iv_action_photo_rotate;
      ImageView ivActionPhotoRotate = rootView.findViewById(id);
      if (ivActionPhotoRotate == null) {
        break missingId;
      }
      id = R.id.iv_action_ruler_preview;
      ImageView ivActionRulerPreview = rootView.findViewById(id);
      if (ivActionRulerPreview == null) {
        break missingId;
      }
      id = R.id.iv_action_select_photos;
      ImageView ivActionSelectPhotos = rootView.findViewById(id);
      if (ivActionSelectPhotos == null) {
        break missingId;
      }
      id = R.id.iv_action_watermark;
      ImageView ivActionWatermark = rootView.findViewById(id);
      if (ivActionWatermark == null) {
        break missingId;
      }
      id = R.id.iv_selected_toolbar_back;
      ImageView ivSelectedToolbarBack = rootView.findViewById(id);
      if (ivSelectedToolbarBack == null) {
        break missingId;
      }
      id = R.id.iv_toolbar_action_more;
      ImageView ivToolbarActionMore = rootView.findViewById(id);
      if (ivToolbarActionMore == null) {
        break missingId;
      }
      id = R.id.photo_title;
      TextView photoTitle = rootView.findViewById(id);
      if (photoTitle == null) {
        break missingId;
      }
      id = R.id.photos_left;
      TextView photosLeft = rootView.findViewById(id);
      if (photosLeft == null) {
        break missingId;
      }
      id = R.id.photos_right;
      TextView photosRight = rootView.findViewById(id);
      if (photosRight == null) {
        break missingId;
      }
      id = R.id.recycler_selected_photo_list;
      RecyclerView recyclerSelectedPhotoList = rootView.findViewById(id);
      if (recyclerSelectedPhotoList == null) {
        break missingId;
      }
      id = R.id.vp_selected_photos;
      ViewPager2 vpSelectedPhotos = rootView.findViewById(id);
      if (vpSelectedPhotos == null) {
        break missingId;
      }
      return new FragmentPhotoSelectedBinding((ConstraintLayout) rootView, actionSaveAll,
          container, groupSelectFragmentLoadingStatus, groupSelectMain, ivActionAddWatermark,
          ivActionPhotoExif, ivActionPhotoRotate, ivActionRulerPreview, ivActionSelectPhotos,
          ivActionWatermark, ivSelectedToolbarBack, ivToolbarActionMore, photoTitle, photosLeft,
          photosRight, recyclerSelectedPhotoList, vpSelectedPhotos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
