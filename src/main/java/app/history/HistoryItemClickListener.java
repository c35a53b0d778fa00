/*
 * Handles a tap in the text-history popup: it puts the tapped history string into the owner's
 * EditText, places the cursor after its last character and closes the popup.
 */
package app.history;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.widget.ListPopupWindow;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    public final TextInputFragment owner;

    public HistoryItemClickListener(TextInputFragment textInputFragment) {
        this.owner = textInputFragment;

    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        TextInputFragment textInputFragment = owner;
        int index = TextInputFragment.defaultIndex;
        Intrinsics.checkNotNullParameter(textInputFragment, "this$0");
        // The row position i indexes history's list directly, so the popup rows must appear in the
        // same order as that list.
        CharSequence textHistory = textInputFragment.history.getList().get(i);
        EditText editText = textInputFragment.et;
        if (editText != null) {
            editText.setText(textHistory);
            EditText editText2 = textInputFragment.et;
            if (editText2 != null) {
                // Moves the caret to the end of the text; for "abc" the selection goes to 3, just
                // after the c.
                editText2.setSelection(textHistory.length());
                ListPopupWindow listPopup = textInputFragment.listPopupWindow;
                if (listPopup != null) {
                    listPopup.dismiss();
                    return;
                }
                // When the popup or the text field was never assigned, a Kotlin
                // uninitialized-property exception naming that field is thrown, and the text may
                // already have been replaced.
                Intrinsics.throwUninitializedPropertyAccessException("listPopupWindow");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("et");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("et");
        throw null;
    }
}
