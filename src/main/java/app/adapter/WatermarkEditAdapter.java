/*
 * Shows a list of EditAction entries, each as a title, an icon resource and a tip line that
 * appears only when the action's visible flag is set. The adapter holds the list passed to its
 * constructor by reference, so changes callers make to it appear once the adapter is notified. No
 * click handling is attached here.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calmebex.photomarker.R;

import java.util.ArrayList;

import photos.EditAction;

public final class WatermarkEditAdapter extends RecyclerView.Adapter<WatermarkEditAdapter.WatermarkEditViewHolder> {
    public final ArrayList<EditAction> items;

    public WatermarkEditAdapter(ArrayList<EditAction> items) {
        this.items = items;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(WatermarkEditViewHolder holder, int position) {
        // Positions outside the list leave the holder's views as they were.
        if (position >= 0 && position < this.items.size()) {
            EditAction editAction = this.items.get(position);
            holder.titleText.setText(editAction.label);
            holder.editIcon.setImageResource(editAction.iconRes);
            View tipLine = holder.tipLine;
            boolean visible = editAction.visible;
            // 8 is View.GONE and 0 is View.VISIBLE, so an action whose visible flag is false hides
            // the tip line and frees its space.
            int visibility = 8;
            if (visible) {
                visibility = 0;
            }
            tipLine.setVisibility(visibility);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public WatermarkEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_watermark_edit_list_tem, parent, false);
        return new WatermarkEditViewHolder(inflate);
    }

    public static final class WatermarkEditViewHolder extends RecyclerView.ViewHolder {
        public final ImageView editIcon;
        public final TextView titleText;
        public final View tipLine;

        /**
         * The tip line is kept as a plain View because only its visibility is ever changed.
         */
        public WatermarkEditViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.tv_title);
            this.titleText = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.iv_tip_line);
            this.tipLine = findViewById2;
            View findViewById3 = view.findViewById(R.id.iv_wm_edit_icon);
            this.editIcon = (ImageView) findViewById3;
        }
    }
}
