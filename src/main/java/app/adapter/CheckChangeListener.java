/*
 * Reacts when a watermark option's checkbox is toggled. It reports the new state and the row
 * position to the adapter's listener, then enables the row's edit button only while the box is
 * checked.
 */
package app.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final WatermarkOptionsAdapter owner;
    public final WatermarkOptionsAdapter.OptionViewHolder target;
    public final int type;

    public CheckChangeListener(CheckBox box, WatermarkOptionsAdapter owner, int type, WatermarkOptionsAdapter.OptionViewHolder target) {
        this.owner = owner;
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        WatermarkOptionsAdapter adapter = this.owner;
        // type holds the row position that the adapter passed in at bind time.
        int position = this.type;
        WatermarkOptionsAdapter.OptionViewHolder holder = this.target;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        if (adapter.listener != null) {
            adapter.listener.onOptionChecked(isChecked, position);
            holder.editButton.setEnabled(isChecked);
            return;
        }
        // With no listener set, the throw means nothing is reported and the edit button keeps its
        // previous state.
        Intrinsics.throwUninitializedPropertyAccessException("clickListener");
        throw null;
    }
}
