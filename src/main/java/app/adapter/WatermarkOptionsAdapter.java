/*
 * Lists the text watermarks of the WMPhoto held in photo, one row each with a checkbox and an edit
 * button. Rows report check changes through CheckChangeListener and edit taps through
 * PositionClickListener, both to listener. photo must be set before the list is measured, since
 * getItemCount and binding both go through getPhoto.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.EmptyClickListener;
import kotlin.jvm.internal.Intrinsics;
import cn.calmebex.photomarker.R;
import cn.calmebex.photomarker.dt.WMPhoto;
import cn.calmebex.photomarker.dt.WaterMark;

public final class WatermarkOptionsAdapter extends RecyclerView.Adapter {
    public OptionListener listener;

    public WMPhoto photo;

    public interface OptionListener {
        void onOptionChecked(boolean checked, int position);

        void onOptionEdit(int position);
    }


    public static final class OptionViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final ImageView editButton;

        public OptionViewHolder(View view) {
            super(view);

            checkBox = view.findViewById(R.id.checkbox_show_wm);
            editButton = view.findViewById(R.id.wm_text_edit);
            ConstraintLayout optionsLayout = view.findViewById(R.id.wm_options_layout);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = ViewInflater.inflate2(parent, "parent", R.layout.fragment_water_mark_options_list_dialog_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int i) {
        OptionViewHolder holder = (OptionViewHolder) genericHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The checkbox is filled from the watermark only when getShowDefaultText is true, and the
        // index check keeps i inside the watermark list.
        if (getPhoto().getShowDefaultText() && i < getPhoto().getTextWatermarks().size()) {
            WaterMark w = getPhoto().getTextWatermarks().get(i);
            // The previous listener is removed first, so setChecked on a recycled row does not
            // report a change for that row's old position.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(w.getEnabled());
            holder.checkBox.setText(w.getDisplayText());
        }
        CheckBox box = holder.checkBox;
        // Installed after the state is set, so the setChecked call above never reaches it.
        box.setOnCheckedChangeListener(new CheckChangeListener(box, this, i, holder));
        box.setOnClickListener(EmptyClickListener.INSTANCE);
        holder.editButton.setOnClickListener(new PositionClickListener(this, i));
    }

    @Override
    public int getItemCount() {
        return getPhoto().getTextWatermarks().size();
    }

    /**
     * Throws instead of returning null when photo has not been assigned.
     */
    public final WMPhoto getPhoto() {
        WMPhoto photo = this.photo;
        if (photo != null) {
            return photo;
        }
        Intrinsics.throwUninitializedPropertyAccessException("photo");
        throw null;
    }
}
