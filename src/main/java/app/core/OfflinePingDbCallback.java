/*
 * Callback that runs a database task once the offline buffered ping database is available. Both a
 * failure to open the database and an exception from the task are logged instead of thrown. The
 * owner argument is not stored.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

final class OfflinePingDbCallback implements AsyncCallback {
    final DatabaseTask task;

    OfflinePingDbCallback(OfflinePingDatabase owner, DatabaseTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Throwable e) {
        Logger2.log("Failed to get offline buffered ping database: ".concat(String.valueOf(e.getMessage())));
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast assumes the async result is an SQLiteDatabase.
        SQLiteDatabase database = (SQLiteDatabase) result;
        try {
            this.task.execute(database);
        } catch (Exception e) {
            Logger2.log("Error executing function on offline buffered ping database: ".concat(String.valueOf(e.getMessage())));
        }
    }
}
