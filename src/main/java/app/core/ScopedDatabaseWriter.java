/*
 * Runs database work off the caller's thread by opening the writable database on an executor.
 */
package app.core;

public final class ScopedDatabaseWriter {
    private final DatabaseHelper databaseHelper;
    private final Executor2 executor;

    public ScopedDatabaseWriter(DatabaseHelper databaseHelper, Executor2 executor) {
        this.databaseHelper = databaseHelper;
        this.executor = executor;
    }

    public final void write(final DatabaseTask task) {
        final DatabaseHelper helper = this.databaseHelper;
        // The DatabaseWriteCallback, which holds the task, is attached to the future and runs on
        // the same executor once the open finishes.
        FutureUtils.addCallback(this.executor.submit(() -> helper.getWritableDatabase()), new DatabaseWriteCallback(this, task), this.executor);
    }
}
