/*
 * Serves taps for two adapters. The constructor that takes an IconAdapter sets type 0 and the one
 * that takes a WatermarkOptionsAdapter sets type 1. onClick uses type to cast owner back and
 * forwards target to that adapter's listener.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PositionClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    /**
     * An int passed straight to the callback: IconAdapter supplies an icon resource id,
     * WatermarkOptionsAdapter a row position.
     */
    public final int target;

    public PositionClickListener(IconAdapter owner, int target) {
        this.type = 0;
        this.owner = owner;
        this.target = target;
    }

    public PositionClickListener(WatermarkOptionsAdapter owner, int target) {
        this.type = 1;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any type other than 0 is treated as a WatermarkOptionsAdapter owner.
        switch (this.type) {
            case 0: {
                IconAdapter adapter = (IconAdapter) this.owner;
                int position = this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // Each branch throws if its adapter's listener has not been assigned yet.
                if (adapter.listener != null) {
                    IconAdapter.IconSelectListener iconSelectListener = adapter.listener;
                    iconSelectListener.onIconSelected(position);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("listener");
                throw null;
            }
            default: {
                WatermarkOptionsAdapter optionsAdapter = (WatermarkOptionsAdapter) this.owner;
                int optionPosition = this.target;
                Intrinsics.checkNotNullParameter(optionsAdapter, "this$0");
                if (optionsAdapter.listener != null) {
                    WatermarkOptionsAdapter.OptionListener optionListener = optionsAdapter.listener;
                    optionListener.onOptionEdit(optionPosition);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("clickListener");
                throw null;
            }
        }
    }
}
