package app.signal;

public interface StatementBinder {
    /**
     * Binds the positional arguments for the statement returned by getQuery.
     */
    void bindArgs(final SqlProgram program);

    String getQuery();
}
