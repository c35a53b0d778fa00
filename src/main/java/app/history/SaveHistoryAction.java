/*
 * Coroutine body that records text in the owner's input history and then writes the whole history
 * as JSON to the owner's history file. create builds a fresh copy with the same owner and text,
 * invoke creates one and runs it at once, and invokeSuspend does the work without ever suspending.
 * A text already in the list is not added again. Once 20 or more entries are stored, the oldest is
 * dropped to make room.
 */
package app.history;

import cn.calmebex.photomarker.dt.InputHistory;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "cn.calmebex.photomarker.ui.fragment.edit.TextInputFragment$saveHistory$1", f = "TextInputFragment.kt", l = {}, m = "invokeSuspend")
public final class SaveHistoryAction extends SuspendLambda implements Function2<Object, Object, Object> {

    // The entry to record, compared with existing entries through equals.
    public final String text;
    public final TextInputFragment owner;

    public SaveHistoryAction(TextInputFragment textInputFragment, String str, Continuation<? super SaveHistoryAction> continuation) {
        super(2, (Continuation) continuation);
        this.owner = textInputFragment;
        this.text = str;
    }

    @Override
    public Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SaveHistoryAction(this.owner, this.text, (Continuation) continuation);
    }


    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation cont = (Continuation) obj2;
        return ((SaveHistoryAction) (Continuation) create(coroutineScope, cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine is resumed with a failure result, before any history change.
        ResultKt.throwOnFailure(obj);
        int size = this.owner.history.getList().size();
        ArrayList arrayList = new ArrayList();
        // Example: with 20 entries, a new "x" produces entries 2 to 20 followed by "x", still 20
        // in total; if "x" is already present, nothing changes. Below 20, the text is appended to
        // the stored list in place.
        if (size >= 20) {
            boolean contains = this.owner.history.getList().contains(this.text);
            String str = this.text;
            if (!contains) {
                List<String> list = this.owner.history.getList();
                // A new list is built from the second entry onward and swapped in with setList, so
                // the old list object is not edited.
                arrayList.addAll(list.subList(1, list.size()));
                arrayList.add(str);
                InputHistory inputHistory = this.owner.history;
                Objects.requireNonNull(inputHistory);
                inputHistory.setList(arrayList);
            }

        } else if (!this.owner.history.getList().contains(this.text)) {
            this.owner.history.getList().add(this.text);
        }

        // Serialising happens even when the list did not change, so the file is rewritten on every
        // run.
        JsonAdapter<InputHistory> adapter = this.owner.moshi.adapter(InputHistory.class);
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(InputHistory::class.java)");
        try {
            // the calls below declare no checked exception, so this keeps the IOException handler legal
            if (false) {
                throw (IOException) null;
            }
            // Only JsonDataException and IOException are caught and ignored; the coroutine still
            // returns Unit, while other exceptions propagate.
            String json = adapter.toJson(this.owner.history);
            String historyFilePath = this.owner.filename;
            // filename must be assigned before this runs, otherwise an uninitialized-property
            // exception escapes the catch clauses.
            if (historyFilePath == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filename");
                throw null;
            }
            // Replaces the whole file content with the JSON, encoded as UTF-8.
            kotlin.io.FilesKt.writeText(new File(historyFilePath), json, kotlin.text.Charsets.UTF_8);
        } catch (JsonDataException ignored) {
        } catch (IOException ignored) {
        }
        return Unit.INSTANCE;
    }


}
