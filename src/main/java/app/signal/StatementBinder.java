/*
 * Supplies an SQL string and binds its arguments to a compiled program.
 */
package app.signal;

import android.database.sqlite.SQLiteProgram;

public interface StatementBinder {
    void bindArgs(final SQLiteProgram program);

    String getQuery();
}
