/*
 * Holds the photo picker's views, found once by id so callers reach them as fields. inflate
 * inflates activity_photo_select and hands the root to bind. bind looks up each view in field
 * order and casts the root to MotionLayout, then passes every view to the private constructor. If
 * an id is not found, it throws a NullPointerException naming the first missing one. getRoot
 * returns that same root.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.calmebex.photomarker.R;

/**
 * Views of the photo picker (activity_photo_select): the album and photo lists under the toolbar,
 * the clarity-sort progress row, and the full-screen pager with its bottom panel.
 */
@SuppressWarnings("all")
public final class ActivityPhotoSelectBinding implements ViewBinding {
  /**
   * The layout root; motionLayout refers to the same object.
   */
  @NonNull
  public final MotionLayout rootView;

  @NonNull
  public final View bottomPanel;

  @NonNull
  public final ImageView ivPhotoViewBack;

  @NonNull
  public final ImageView ivPrintSize;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivSelectedPhotoSort;

  @NonNull
  public final ImageView ivToolbarBack;

  /**
   * Not looked up by id: bind casts the root itself, so this is the same view as rootView.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View progressContainer;

  @NonNull
  public final RecyclerView recyclerAlbums;

  @NonNull
  public final RecyclerView recyclerPhotos;

  @NonNull
  public final View selectAllContainer;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvIndex;

  @NonNull
  public final TextView tvPagerConfirm;

  @NonNull
  public final TextView tvPhotoName;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvSortCancel;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null. Adding a
   * view takes a field, a lookup in bind and a parameter here, kept in the order of the call in
   * bind.
   */
  private ActivityPhotoSelectBinding(@NonNull MotionLayout rootView, @NonNull View bottomPanel,
      @NonNull ImageView ivPhotoViewBack, @NonNull ImageView ivPrintSize,
      @NonNull ImageView ivSelect, @NonNull ImageView ivSelectedPhotoSort,
      @NonNull ImageView ivToolbarBack, @NonNull MotionLayout motionLayout,
      @NonNull ProgressBar progressBar, @NonNull View progressContainer,
      @NonNull RecyclerView recyclerAlbums, @NonNull RecyclerView recyclerPhotos,
      @NonNull View selectAllContainer, @NonNull TextView tvAlbum, @NonNull TextView tvConfirm,
      @NonNull TextView tvIndex, @NonNull TextView tvPagerConfirm, @NonNull TextView tvPhotoName,
      @NonNull TextView tvSelectedCount, @NonNull TextView tvSortCancel,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.ivPhotoViewBack = ivPhotoViewBack;
    this.ivPrintSize = ivPrintSize;
    this.ivSelect = ivSelect;
    this.ivSelectedPhotoSort = ivSelectedPhotoSort;
    this.ivToolbarBack = ivToolbarBack;
    this.motionLayout = motionLayout;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.recyclerAlbums = recyclerAlbums;
    this.recyclerPhotos = recyclerPhotos;
    this.selectAllContainer = selectAllContainer;
    this.tvAlbum = tvAlbum;
    this.tvConfirm = tvConfirm;
    this.tvIndex = tvIndex;
    this.tvPagerConfirm = tvPagerConfirm;
    this.tvPhotoName = tvPhotoName;
    this.tvSelectedCount = tvSelectedCount;
    this.tvSortCancel = tvSortCancel;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because inflating with true returns
    // the parent rather than the layout root. The root is added to the parent below, and the
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.activity_photo_select, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoSelectBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it names the view that was missing.
    int id;
    // A labelled block: any break skips the return and reaches the throw, while getting to its end
    // means every view was found.
    missingId: {
      id = R.id.bottom_panel;
      View bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }
      id = R.id.iv_photo_view_back;
      ImageView ivPhotoViewBack = rootView.findViewById(id);
      if (ivPhotoViewBack == null) {
        break missingId;
      }
      id = R.id.iv_print_size;
      ImageView ivPrintSize = rootView.findViewById(id);
      if (ivPrintSize == null) {
        break missingId;
      }
      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }
      id = R.id.iv_selected_photo_sort;
      ImageView ivSelectedPhotoSort = rootView.findViewById(id);
      if (ivSelectedPhotoSort == null) {
        break missingId;
      }
      id = R.id.iv_toolbar_back;
      ImageView ivToolbarBack = rootView.findViewById(id);
      if (ivToolbarBack == null) {
        break missingId;
      }
      // Cast rather than looked up and never null-checked: a root that is not a MotionLayout
      // throws ClassCastException here, before the later lookups.
      MotionLayout motionLayout = (MotionLayout) rootView;
      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.progress_container;
      View progressContainer = rootView.findViewById(id);
      if (progressContainer == null) {
        break missingId;
      }
      id = R.id.recycler_albums;
      RecyclerView recyclerAlbums = rootView.findViewById(id);
      if (recyclerAlbums == null) {
        break missingId;
      }
      id = R.id.recycler_photos;
      RecyclerView recyclerPhotos = rootView.findViewById(id);
      if (recyclerPhotos == null) {
        break missingId;
      }
      id = R.id.select_all_container;
      View selectAllContainer = rootView.findViewById(id);
      if (selectAllContainer == null) {
        break missingId;
      }
      id = R.id.tv_album;
      TextView tvAlbum = rootView.findViewById(id);
      if (tvAlbum == null) {
        break missingId;
      }
      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }
      id = R.id.tv_index;
      TextView tvIndex = rootView.findViewById(id);
      if (tvIndex == null) {
        break missingId;
      }
      id = R.id.tv_pager_confirm;
      TextView tvPagerConfirm = rootView.findViewById(id);
      if (tvPagerConfirm == null) {
        break missingId;
      }
      id = R.id.tv_photo_name;
      TextView tvPhotoName = rootView.findViewById(id);
      if (tvPhotoName == null) {
        break missingId;
      }
      id = R.id.tv_selected_count;
      TextView tvSelectedCount = rootView.findViewById(id);
      if (tvSelectedCount == null) {
        break missingId;
      }
      id = R.id.tv_sort_cancel;
      TextView tvSortCancel = rootView.findViewById(id);
      if (tvSortCancel == null) {
        break missingId;
      }
      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }
      // The root is passed twice, as rootView and again as motionLayout.
      return new ActivityPhotoSelectBinding((MotionLayout) rootView, bottomPanel, ivPhotoViewBack,
          ivPrintSize, ivSelect, ivSelectedPhotoSort, ivToolbarBack, motionLayout, progressBar,
          progressContainer, recyclerAlbums, recyclerPhotos, selectAllContainer, tvAlbum,
          tvConfirm, tvIndex, tvPagerConfirm, tvPhotoName, tvSelectedCount, tvSortCancel,
          viewPager);
    }
    // getResourceName gives the full package:type/entry name. E.g. if tv_album is missing, id
    // still holds R.id.tv_album, and the message ends with that view's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
