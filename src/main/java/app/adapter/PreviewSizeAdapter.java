/*
 * Lists print sizes, each row a TextView showing the size's title; a tap calls listener with that
 * size and its position. The list is kept by reference, and each count and bind reads it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.R;
import photos.PhotoPreviewSize;

import java.util.List;

/**
 * Lists the print sizes of PreviewSizeDialog by title; a tap reports the size and its position.
 */
public final class PreviewSizeAdapter extends RecyclerView.Adapter<PreviewSizeAdapter.SizeViewHolder> {
    public final List<PhotoPreviewSize> sizes;
    public final int type;
    /**
     * Must be set before any row is tapped: the click lambda calls it with no null check, so a tap
     * with no listener throws NullPointerException.
     */
    public ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(PhotoPreviewSize size, int position);
    }

    public static final class SizeViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public SizeViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_preview_size);
        }
    }

    public PreviewSizeAdapter(List<PhotoPreviewSize> sizes, int type) {
        this.sizes = sizes;
        this.type = type;
    }

    @Override
    public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preview_size_item, parent, false);
        return new SizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SizeViewHolder holder, int position) {
        final PhotoPreviewSize size = sizes.get(position);
        // The position is captured when the row is bound; if sizes changes without a rebind, a tap
        // reports the old index.
        final int index = position;
        holder.title.setText(size.title);
        holder.title.setOnClickListener(v -> listener.onItemClick(size, index));
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }
}
