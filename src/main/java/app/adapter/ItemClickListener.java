/*
 * Captures an adapter, a row position and a type when created; on a tap it calls one of two
 * callbacks on that adapter's listener with the captured position.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * type 0 asks to delete the entry, any other value toggles its favourite, both with the stored position.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Fixed at construction and passed unchanged to the callback, even if rows shift later.
     */
    public final int position;
    /**
     * Only its listener field is used, and that field is read at tap time, not when this object is
     * built.
     */
    public final HistoryAdapter adapter;

    public ItemClickListener(HistoryAdapter historyAdapter, int position, int type) {
        this.type = type;
        this.adapter = historyAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                HistoryAdapter historyAdapter = this.adapter;
                int itemPosition = this.position;
                Intrinsics.checkNotNullParameter(historyAdapter, "this$0");
                historyAdapter.listener.onDelHistory(itemPosition);
                break;
            default:
                HistoryAdapter otherAdapter = this.adapter;
                int otherPosition = this.position;
                Intrinsics.checkNotNullParameter(otherAdapter, "this$0");
                otherAdapter.listener.onFavorite(otherPosition);
                break;
        }
    }
}
