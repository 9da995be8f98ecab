/*
 * Lends out one compiled statement at a time and compiles throwaway ones for concurrent callers.
 * The caller that flips inUse from false to true gets the cached statement; others get a fresh
 * one. For example, if A holds the cached statement and B then acquires, B gets a new one. B's
 * release changes nothing, and A's release frees the cache.
 */
package app.core;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReusableStatement {
    private final RoomDatabase database;

    private volatile SqlStatement cachedStatement;

    private final AtomicBoolean inUse = new AtomicBoolean(false);

    public ReusableStatement(RoomDatabase database) {
        this.database = database;
    }

    protected void assertNotMainThread() {
        database.assertNotMainThread();
    }


    private SqlStatement create() {
        String sql = createQuery();
        return database.compileStatement(sql);
    }

    private SqlStatement acquire(boolean canUseCached) {
        SqlStatement statement;
        if (canUseCached) {
            // Only the flag winner reaches this branch, so the statement is compiled lazily by one
            // caller at a time.
            if (cachedStatement == null) {
                cachedStatement = create();
            }
            statement = cachedStatement;
        } else {
            statement = create();
        }
        return statement;
    }

    public SqlStatement acquireStatement() {
        assertNotMainThread();
        boolean canUseCached = inUse.compareAndSet(false, true);
        return acquire(canUseCached);
    }

    public void release(SqlStatement statement) {
        // Identity check: releasing a fresh statement leaves the flag alone.
        if (statement == cachedStatement) {
            inUse.set(false);
        }
    }

    protected abstract String createQuery();
}
