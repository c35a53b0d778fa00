/*
 * Shows a list of icon drawable resources as tappable images and marks the one equal to
 * AppOptions.addressIconRes. Taps go through a PositionClickListener, which hands the icon's
 * resource id, not its position, to listener.onIconSelected.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.bitmap.AppOptions;
import kotlin.jvm.internal.Intrinsics;
import app.view.binding.TwoImageBinding;
import cn.calmebex.photomarker.R;

import java.util.List;

public final class IconAdapter extends RecyclerView.Adapter {
    /**
     * Must be assigned before any icon is tapped; PositionClickListener throws when it is null.
     */
    public IconSelectListener listener;
    /**
     * Holds the caller's own list rather than a copy, so later changes to that list appear after
     * the next notify.
     */
    public final List<Integer> icons;

    public interface IconSelectListener {
        void onIconSelected(int iconRes);
    }

    public final class IconViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final ImageView defaultMark;

        /**
         * Takes the left image as the icon and the right image as the mark; the strings are only
         * messages for the null checks.
         */
        public IconViewHolder(TwoImageBinding binding) {
            super(binding.kotlinRootViewWorkaround());
            ImageView imageViewImageLeft = binding.imageLeft;
            Intrinsics.checkNotNullExpressionValue(imageViewImageLeft, "binding.ivAddressIcon");
            this.icon = imageViewImageLeft;
            ImageView imageViewImageRight = binding.imageRight;
            Intrinsics.checkNotNullExpressionValue(imageViewImageRight, "binding.ivItemDefault");
            this.defaultMark = imageViewImageRight;
        }
    }

    public IconAdapter(List<Integer> values) {
        Intrinsics.checkNotNullParameter(values, "values");
        this.icons = values;
    }

    @Override
    public int getItemCount() {
        return this.icons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconViewHolder iconHolder = (IconViewHolder) holder;
        Intrinsics.checkNotNullParameter(iconHolder, "holder");
        int iconRes = this.icons.get(position).intValue();
        iconHolder.icon.setImageResource(iconRes);
        ImageView imageView = iconHolder.defaultMark;
        AppOptions appOptions = AppOptions.INSTANCE;
        // The mark is VISIBLE only for the current address icon, otherwise GONE.
        imageView.setVisibility(iconRes == AppOptions.addressIconRes ? View.VISIBLE : View.GONE);
        // Passes iconRes, so the callback receives the drawable resource id at this position
        // rather than the index.
        iconHolder.icon.setOnClickListener(new PositionClickListener(this, iconRes));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View viewInflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_address_icon_list_dlg, parent, false);
        // missingId always holds the id of the lookup being tried, so the exception names the
        // first child that was not found.
        int missingId = R.id.iv_address_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, missingId);
        if (imageView != null) {
            missingId = R.id.iv_item_default;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(viewInflate, missingId);
            if (imageView2 != null) {
                return new IconViewHolder(new TwoImageBinding((ConstraintLayout) viewInflate, imageView, imageView2, 0));
            }
        }
        // Reached when either child is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(missingId)));
    }
}
